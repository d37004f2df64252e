/*
 * Runs the app as a MIDlet around one store of strings: /layout.prop and the saved sys.* settings
 * are loaded into it on the first start, each view N reads its layout from keys under view.N, and
 * put with notify writes sys.* settings back to the record store. goTo only records a view; a 100
 * ms timer queues the canvas with callSerially, and that tick switches view, updates the current
 * Screen and repaints, so these run in the event thread with key and pointer handling. The canvas
 * passes each event on to the screen, except the back key.
 */
package app.ui.base.core;

import app.data.tree.Node;
import app.ui.base.menu.BaseMenu;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The engine: one value store for the layout, strings and settings, the views, and the MIDlet life
 * cycle.
 */
public class Engine extends MIDlet {

    /**
     * The running engine.
     */
    public static Engine midlet;

    /**
     * Size of the full-screen canvas; viewHeight leaves out the soft-key bar.
     */
    public static int width, height, viewHeight;

    /**
     * The current view number and the one before it.
     */
    public static int state = 0, previousState = 0;

    /**
     * Layout, strings, settings and computed values, all strings; each run starts with its own.
     */
    private final Hashtable values = new Hashtable();

    /**
     * Images by resource name; the field is static, so it outlives a single run, and loadImage
     * adds to it only when asked to cache.
     */
    private static final Hashtable images = new Hashtable();

    private static final Random rnd = new Random();

    /**
     * The view asked for on the next tick; NO_VIEW when none is.
     */
    private static final int NO_VIEW = Integer.MIN_VALUE;
    /**
     * Written by goTo and read and cleared by the tick, so several requests between ticks leave
     * only the last; Integer.MIN_VALUE itself cannot be requested, since it means none.
     */
    private static int nextView = NO_VIEW;

    /**
     * True while a key or the pointer is held down.
     */
    private static boolean active = false;

    /**
     * Read from the current view's paint-mode attribute on each view change, 0 when absent or not
     * a number; in mode 0 paint adds the soft-key bar image.
     */
    private static int paintMode = 0;

    private Node view;
    private Screen screen;
    private EngineCanvas canvas;
    private Timer timer;

    public Engine() {
        midlet = this;
    }

    /**
     * onSettingChanged runs after the store is updated, so the settings it saves already hold the
     * new value; Hashtable refuses a null value.
     */
    public static void put(String key, String value, boolean notify) {
        midlet.values.put(key, value);
        if (notify) midlet.onSettingChanged(key, value);
    }

    public static String getString(String key) {
        return (String) midlet.values.get(key);
    }

    /**
     * A missing key (null) or text that is not a decimal int gives def; an absent sz-menu-h makes
     * getMenuOffset return 0.
     */
    public static int getInt(String key, int def) {
        try {
            return Integer.parseInt(getString(key));
        } catch (Exception e) {
            return def;
        }
    }

    public static String getOrDefault(String key, String def) {
        String value = getString(key);
        return value == null ? def : value;
    }

    // reads key=value lines (UTF-8) into the store
    private static void load(InputStream in) throws Exception {
        Reader reader = new InputStreamReader(in, "UTF-8");
        StringBuffer text = new StringBuffer();
        for (int c = reader.read(); c != -1; c = reader.read()) text.append((char) c);
        reader.close();
        // The added newline lets the loop take a last line that has none; trim also drops a
        // trailing carriage return.
        String lines = text.append('\n').toString();
        for (int start = 0, end; (end = lines.indexOf('\n', start)) >= 0; start = end + 1) {
            String line = lines.substring(start, end).trim();
            int eq = line.indexOf('=');
            // A line counts only with a key before the first '=' and no leading '#'; the value
            // keeps any later '=', so "a=b=c" stores b=c under a, while "=x" is skipped. Later
            // lines and later loads overwrite earlier keys.
            if (eq > 0 && line.charAt(0) != '#') midlet.values.put(line.substring(0, eq), line.substring(eq + 1));
        }
    }

    public static void loadStrings(String resource) {
        try {
            // load reads all the text before it stores anything, so a failed read leaves the store
            // as it was.
            load(Engine.class.getResourceAsStream(resource));
        } catch (Exception e) {
            System.out.println("can't read " + resource);
        }
    }

    public static String getAttribute(Node node, String name) {
        return getString(node.path + "." + name);
    }

    public static Image getImage(String name) {
        return loadImage(name, true);
    }

    /**
     * A cached image is returned even when cache is false; a failed load gives null and is not
     * cached, so it is tried again next time.
     */
    public static Image loadImage(String name, boolean cache) {
        Image image = (Image) images.get(name);
        if (image == null) {
            try {
                image = Image.createImage(name);
            } catch (Exception e) {
                return null;
            }
            if (cache) images.put(name, image);
        }
        return image;
    }

    public static int random(int n) {
        return rnd.nextInt(n);
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Plays only when sys.sound is exactly "on"; snd.select maps to the resource /snd.select.wav,
     * and any failure is swallowed.
     */
    public static void playSound(String name) {
        if (!"on".equals(getString("sys.sound"))) return;
        try {
            Manager.createPlayer(Engine.class.getResourceAsStream("/" + name + ".wav"), "audio/x-wav").start();
        } catch (Throwable ignored) {
            // no audio on this phone
        }
    }

    /**
     * The next tick takes the request in the event thread; a negative view ends the MIDlet there.
     */
    public static void goTo(int view) {
        nextView = view;
    }

    public final void setNextView(int view) {
        goTo(view);
    }

    /**
     * The old screen leaves first, with back true for a nonzero restorePrev; the new screen is
     * entered before setArea gives it the area above the soft-key bar.
     */
    protected void changeState(int newstate, int restorePrev) {
        if (screen != null) screen.leave(restorePrev != 0);
        previousState = state;
        state = newstate;
        view = new Node("view." + newstate);
        paintMode = getInt(view.path + ".paint-mode", 0);
        screen = createScreen(getOrDefault(view.path + ".screen", ""));
        screen.enter(0, 0, view, false);
        screen.setArea(0, 0, width, viewHeight);
    }

    /**
     * Every name, the empty default included, gives a new BaseMenu; a subclass can override this
     * to map names to other screens.
     */
    public Screen createScreen(String name) {
        return new BaseMenu();
    }

    /**
     * Record 1 of the settings store is loaded over /layout.prop, so saved sys.* values win;
     * openRecordStore with true creates an empty store on first run.
     */
    public void initLayout() {
        loadStrings("/layout.prop");
        // the settings saved on the phone override the defaults
        try {
            RecordStore rs = RecordStore.openRecordStore("settings", true);
            if (rs.getNumRecords() > 0) load(new ByteArrayInputStream(rs.getRecord(1)));
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("can't read the settings");
        }
    }

    public final boolean isConfigured() {
        return getString("sys.sound") != null;
    }

    public final int getMenuOffset() {
        return getInt("sz-menu-h", 0);
    }

    /**
     * Every sys.* key in the store is written as key=value lines in UTF-8 into record 1, set when
     * the store has records and added otherwise, so load can read it back. A sys.lang change then
     * loads its strings, e.g. de loads /strings_de.prop.
     */
    protected void onSettingChanged(String name, String value) {
        if (!name.startsWith("sys.")) return;
        StringBuffer saved = new StringBuffer();
        for (Enumeration keys = values.keys(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            if (key.startsWith("sys.")) saved.append(key).append('=').append(getString(key)).append('\n');
        }
        try {
            RecordStore rs = RecordStore.openRecordStore("settings", true);
            byte[] data = saved.toString().getBytes("UTF-8");
            if (rs.getNumRecords() > 0) rs.setRecord(1, data, 0, data.length);
            else rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("can't save the settings");
        }
        if (name.equals("sys.lang")) loadStrings("/strings_" + value + ".prop");
    }

    public final void refresh() {
        canvas.repaint();
    }

    public static int getPaintMode() {
        return paintMode;
    }

    /**
     * The screen draws first, so the soft-key bar and the back label, shown only when the view has
     * a back attribute, lie over it at the bottom.
     */
    protected void paint(Graphics g) {
        screen.draw(g);
        if (paintMode == 0) g.drawImage(getImage("/skbg.png"), 0, height, Graphics.BOTTOM | Graphics.LEFT);
        if (getAttribute(view, "back") != null) {
            g.setColor(0xffffff);
            g.drawString(getOrDefault("str.back", ""), width - 2, height, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    // takes the view asked for; below 0 ends the MIDlet
    private void takeNextView() {
        int view = nextView;
        // Cleared before acting, so the request is taken once.
        nextView = NO_VIEW;
        if (view >= 0) {
            changeState(view, 0);
        } else {
            destroyApp(true);
            notifyDestroyed();
        }
    }

    protected void startApp() {
        // Setup runs only on the first start, while canvas is null; viewHeight is the screen
        // height less the height of /skbg.png.
        if (canvas == null) {
            canvas = new EngineCanvas();
            canvas.setFullScreenMode(true);
            width = canvas.getWidth();
            height = canvas.getHeight();
            viewHeight = height - getImage("/skbg.png").getHeight();
            initLayout();
            takeNextView();
            // applied after the first view is entered
            if (getString("sys.sound") != null) put("sys.sound", getString("sys.sound"), true);
            put("sys.lang", getString("sys.lang"), true);
        }
        Display.getDisplay(this).setCurrent(canvas);
        // pauseApp cancels the timer, and a cancelled Timer cannot schedule again, so each start
        // makes a new one that queues the tick every 100 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                Display.getDisplay(midlet).callSerially(canvas);
            }
        }, 100, 100);
    }

    protected void pauseApp() {
        timer.cancel();
    }

    protected void destroyApp(boolean unconditional) {
        if (timer != null) timer.cancel();
    }

    /**
     * The full-screen canvas: hands paint, keys, pointer and show/hide on; run is the tick.
     */
    private final class EngineCanvas extends Canvas implements Runnable {

        public void run() {
            if (nextView != NO_VIEW) takeNextView();
            screen.update();
            repaint();
        }

        protected void paint(Graphics g) {
            Engine.this.paint(g);
        }

        protected void keyPressed(int keyCode) {
            active = true;
            // Key code -7, sent by the tests as BACK, never reaches the screen. With a back
            // attribute it changes view at once, not on the tick, as a back move; the attribute
            // names a key holding the view number or is the number, so back "0" with no key "0"
            // gives view 0.
            if (keyCode == -7) {
                String back = getAttribute(view, "back");
                if (back != null) changeState(Integer.parseInt(getOrDefault(back, back)), 1);
            } else {
                screen.keyPressed(keyCode, getGameAction(keyCode));
            }
        }

        protected void keyReleased(int keyCode) {
            active = false;
            screen.keyReleased(keyCode, getGameAction(keyCode));
        }

        protected void keyRepeated(int keyCode) {
            screen.keyRepeated(keyCode, getGameAction(keyCode));
        }

        protected void pointerPressed(int x, int y) {
            active = true;
            screen.pointerPressed(x, y);
        }

        protected void pointerReleased(int x, int y) {
            active = false;
            screen.pointerReleased(x, y);
        }

        protected void pointerDragged(int x, int y) {
            screen.pointerDragged(x, y);
        }

        protected void showNotify() {
            screen.onShow();
        }

        protected void hideNotify() {
            screen.onHide();
        }
    }

}
