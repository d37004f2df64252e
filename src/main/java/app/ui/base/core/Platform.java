package app.ui.base.core;

import javax.microedition.lcdui.Display;

/**
 * The phone's own services.
 */
public final class Platform {

    /**
     * Set by init once the layout is loaded.
     */
    private static boolean ready = false;

    public static void init() {
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }

    // flashes the backlight
    public static void signal() {
        Display.getDisplay(Engine.midlet).flashBacklight(200);
    }

}
