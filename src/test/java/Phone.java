import app.ui.base.core.Engine;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet headless in the test's JVM and presses keys as the phone does.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, FIRE = -5, BACK = -7;

    // starts the MIDlet, with "--resizableDevice", "W", "H" for another screen size
    static void start(String[] size) throws Exception {
        String[] args = new String[size.length + 5];
        args[0] = "--rms";
        args[1] = "memory";
        args[2] = "--appclassloader";
        args[3] = "system";
        System.arraycopy(size, 0, args, 4, size.length);
        args[args.length - 1] = "MIDletEntry";
        Headless.main(args);
    }

    // waits up to 5 s for the view, then returns the current one
    static int waitFor(int view) throws InterruptedException {
        for (int i = 0; i < 50 && Engine.state != view; i++) Thread.sleep(100);
        return Engine.state;
    }

    static void press(int keyCode) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(300);
    }
}
