/*
 * Sets up the engine for this app. It builds screens by name, computes layout values into the
 * engine store at start-up, and reacts to sound and language settings. It also wraps state changes
 * with a one-step history. paint() defers to GameScreen: it skips the base paint while
 * GameScreen.flash is positive and adds the game overlay in paint mode 1.
 */
import app.ui.base.core.Engine;
import app.ui.base.core.Platform;
import app.ui.base.core.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main MIDlet
 */

public class MIDletEntry extends Engine {

    /**
     * Captured at construction. changeState() compares it with Engine.state to detect a pending or
     * outside state change.
     */
    private int savedState = Engine.state;

    protected final void paint(Graphics g) {
        if (GameScreen.flash <= 0) super.paint(g);
        // The overlay is painted after the base content so it sits on top.
        if (Engine.getPaintMode() == 1) GameScreen.instance.drawOverlay(g);
    }

    public final Screen createScreen(String screenName) {
        // compareTo equal to 0 means an exact name match; unknown names fall through to the
        // engine.
        if ( screenName.compareTo("octo.game") == 0 ) return new GameScreen();
        if ( screenName.compareTo("octo.menu") == 0 ) return new MenuScreen();
        return super.createScreen(screenName);
    }

    public final void initLayout() {
        super.initLayout();

        Engine.put("dyn.view.main", "0", true);

        Platform.init();
        // Configured installs start at view 11, others at view 10.
        if ( isConfigured() ) setNextView(11);
        else setNextView(10);

        // view to show after language selection
        Engine.put("view.afterlang", "10", true);
        
        // screen sizes
        int scrW = Engine.width;
        int scrH = Engine.viewHeight;

        // screen width in 10 percent steps
        for ( int p=10; p<=100; p+=10 ) {
            // For example, width 240 stores szw-30 as 72.
            Engine.put("szw-"+p, "" + (scrW*p/100), false );
        }
        // screen height in 10 percent steps
        for ( int p=10; p<=100; p+=10 ) {
            Engine.put("szh-"+p, "" + (scrH*p/100), false );
        }

        // menu size
        Image menuItemImage = Engine.loadImage("/stdmenu_on.png", true);
        // Centres the menu rows; a width of 240 and a 200 pixel item image give 20.
        Engine.put("sz-menu-x", "" + (Engine.width / 2 - menuItemImage.getWidth() / 2), false);
        Engine.put("sz-menu-w", "" + menuItemImage.getWidth(), false);
        // Starts the menu at 30% of the view height, and the size checks below override it; with
        // view height 320 it is 96. Later checks win, so a height of 160 or less always gets 19
        // even after the 320-wide adjustment.
        Engine.put("sz-menu-y", Engine.getString("szh-30"), false);

        if ( (Engine.height <= 240) && (Engine.width == 320) ) {
            Engine.put("sz-menu-y","" + ( Engine.getInt("sz-menu-y",0) - 16 ), false);
        }
        if ( Engine.height >= 640) {
            Engine.put("sz-menu-y", Engine.getString("szh-20"), false);
        }

        if ( Engine.height <= 160 ) {
            Engine.put("sz-menu-y", "19", false);
        }

        if ( (Engine.width == 360) && (Engine.height == 480) ) {
            Engine.put("sz-menu-y","" + ( Engine.getInt("sz-menu-y",0) - 40 ), false);
        }
        if ( (Engine.width == 480) && (Engine.height == 360) ) {
            Engine.put("sz-menu-y","" + ( Engine.getInt("sz-menu-y",0) - 26 ), false);
        }
        Engine.put("sz-menu-h", "" + (menuItemImage.getHeight() + 1), false);
        // The lower menu position is the final menu top plus getMenuOffset(), so it follows every
        // adjustment above.
        Engine.put("sz-menulow-y", "" + ( Engine.getInt("sz-menu-y",0) + getMenuOffset() ), false);

        // 5 rows on screens taller than 260, else 3 rows
        if ( height > 260 ) {
            // A 39 pixel item image gives (39 + 1) * 5 = 200.
            Engine.put("sz-menu-fh", "" + ((menuItemImage.getHeight() + 1)*5), false);
        } else {
            Engine.put("sz-menu-fh", "" + ((menuItemImage.getHeight() + 1)*3), false);
        }

        // get more
        Engine.put("view.getmore", "6", true);
    }

    protected final void onSettingChanged( String name, String val ) {
        // Maps the sound setting to item-select sound "1" when on and "2" otherwise, before the
        // base handler runs.
        if ( name.compareTo("sys.sound") == 0 ) {
            if ( val.compareTo("on") == 0 ) {
                put("sound.item-select", "1", false);
            } else {
                put("sound.item-select", "2", false);
            }
        }
        super.onSettingChanged(name, val);
        // On a language change the Get More entry is rebuilt for the new language.
        if ( name.compareTo("sys.lang") == 0 ) {
            put("sys.lang", val, false);
            boolean getMoreHide = true;
            String getmore = "4";
            String str = Engine.getString("bravo.portal.title");
            String url = "";
            // Whether a portal URL exists decides between a Get More entry to view 6 and an About
            // entry to view 4.
            if ( getOrDefault("bravo.portal.url", "").length() > 0 ) getMoreHide = false;
            // without a portal url the about entry takes the place of get more
            if ( getMoreHide ) {
                str = Engine.getString("octo.str.menu.about");
            } else {
                // Strings for the new language are reloaded first, so the help text gets the about
                // text appended in that language.
                loadStrings("/strings_" + getString("sys.lang") + ".prop");
                Engine.put("octo.str.help", Engine.getString("octo.str.help") + "||" + Engine.getString("octo.str.about"), true);
                url = Engine.getString("bravo.portal.url");
                getmore = "6";
            }
            Engine.put("str.getmore", str, true);
            Engine.put("view.getmore", getmore, true);
            Engine.put("url.getmore", url, true);
            refresh();
        }
    }

    protected final void changeState( int newstate, int restorePrev ) {

        int nextState = newstate;

        // we have a simple history
        if ( savedState != Engine.state ) {
            // The pending target saved earlier replaces the requested state. If the platform is
            // not ready, the engine goes to previousState instead.
            nextState = savedState;
            savedState = Engine.state;

            if ( !Platform.isReady() ) {
                Engine.goTo(previousState);
            }

        // a change to state 0 goes through state 14 first and is resumed on the next change
        } else {
            // For example, from state 3 a request for 0 shows 14 and leaves savedState at 0. The
            // next call then finds a mismatch and moves to 0, whatever it asked for.
            savedState = Engine.state;
            if (newstate == 0) savedState = newstate;
            if (savedState != Engine.state) {
                nextState = 14;
            }
        }

        // no portal url on small screens
        if ( height <= 240 ) {
            // Screens 240 high or less lose the portal URL on every state change.
            Engine.put("bravo.portal.url", "", true);
        }

        super.changeState(nextState, restorePrev);
        // follows the view reached, unless 0 waits behind 14
        if ( nextState != 14 ) savedState = Engine.state;

        if ( newstate == 0 ) {
            // Entering state 0 also resets the stored main view to "0".
            Engine.put("dyn.view.main", "0", true);
        }
    }

}
