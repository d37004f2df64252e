import static org.junit.Assert.assertEquals;

import app.ui.base.core.Engine;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet headless in the test's JVM and presses keys as the phone does.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, FIRE = -5, BACK = -7;

    // starts the MIDlet with the emulator's options, such as "--resizableDevice", "240", "320"
    static void start(String... options) {
        String[] args = new String[options.length + 3];
        args[0] = "--appclassloader";
        args[1] = "system";
        System.arraycopy(options, 0, args, 2, options.length);
        args[args.length - 1] = "MIDletEntry";
        Headless.main(args);
    }

    // waits up to 5 s for the view, then returns the current one
    static int waitFor(int view) throws InterruptedException {
        for (int i = 0; i < 50 && Engine.state != view; i++) Thread.sleep(100);
        return Engine.state;
    }

    // presses the keys, then waits for the view
    static void go(int view, int... keys) throws InterruptedException {
        for (int i = 0; i < keys.length; i++) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keys[i]);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keys[i]);
            Thread.sleep(300);
        }
        assertEquals(view, waitFor(view));
    }

    // runs the code in the display's event thread, between the engine's ticks
    static void inEventThread(final Runnable code) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(Engine.midlet).callSerially(() -> {
            try {
                code.run();
            } finally {
                done.countDown();
            }
        });
        done.await();
    }

    // the menu's x, width, y, row height, lower y and height
    static String layout() {
        String[] keys = {"sz-menu-x", "sz-menu-w", "sz-menu-y", "sz-menu-h", "sz-menulow-y", "sz-menu-fh"};
        String layout = Engine.getString(keys[0]);
        for (int i = 1; i < keys.length; i++) layout += " " + Engine.getString(keys[i]);
        return layout;
    }

    // the settings saved on the phone
    static String saved() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("settings", false);
        String saved = new String(rs.getRecord(1), "UTF-8");
        rs.closeRecordStore();
        return saved;
    }
}
