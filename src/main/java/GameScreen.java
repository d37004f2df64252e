/*
 * Runs a timed scanner animation that cycles through wait, hint, buildup, alert and build-down
 * phases. update() advances the phase whenever timer reaches zero and varies intensity. draw()
 * sweeps a green scan line, draws a meter clipped to the intensity and shows an image picked by
 * intensity. drawOverlay() adds the alert image and the scan button. enter() and onShow() set
 * phase to -2. The next draw() clears the screen and sets -1, and the next update() then starts
 * the cycle at phase 0. The static instance and flash are read by MIDletEntry.paint().
 */
import app.data.tree.Node;
import app.ui.base.core.Engine;
import app.ui.base.core.Platform;
import app.ui.base.core.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen
 */

public final class GameScreen implements Screen {

    /**
     * Set by enter() and cleared by leave(). draw() uses it to reload the smell image each time
     * the sweep wraps, and MIDletEntry.paint() calls drawOverlay() through it.
     */
    static GameScreen instance = null;

    private Image hudImage, hudTopImage, meterImage, scanOnImage, scanOffImage, alertImage, smellImage;

    /**
     * phase runs from -2 to 5. timer counts update() ticks left before the next phase. intensity,
     * 0 to 100, sets the meter width and which smell image is used.
     */
    private int timer, intensity, phase;

    /**
     * Appended to the smell image name; no shown code changes it from "a".
     */
    private String smellSuffix = "a";
    private int smellX, smellY;

    /**
     * Ticks left in the hint flash. It is set to 6 on entering phase 2 and lowered once per
     * update(), and while it is positive MIDletEntry.paint() skips the base paint.
     */
    public static int flash = 0;

    public final void enter(int fromX, int fromY, Node to, boolean animated) {
        hudImage = Engine.getImage("/hud.png");
        hudTopImage = Engine.getImage("/hudtop.png");
        meterImage = Engine.getImage("/meter.png");
        scanOnImage = Engine.getImage("/scan_on.png");
        scanOffImage = Engine.getImage("/scan_off.png");
        alertImage = null;
        instance = this;
        // The next draw() blanks the whole screen once before the scan starts.
        phase = -2;
        flash = 0;
    }

    public final void setArea(int x, int y, int width, int height) {
    }

    public final void pointerDragged(int x, int y) {
    }

    private static int scanLine = 0;
    /**
     * -1 marks the step as unset, so draw() computes it from the screen height on first use. With
     * height 320 the step is 22 and the line wraps on the 15th draw, at 330.
     */
    private static int scanStep = -1; // not initialized

    /**
     * Loaded on the first draw() and kept afterwards, unlike the images reloaded in enter().
     */
    private Image skinImage = null;

    public final void draw(Graphics g) {
        if (phase == -2) {
            g.setColor(0);
            g.fillRect(0, 0, Engine.width, Engine.height);
            phase = -1;
        }

        // area above the scan line
        g.setClip(0,0,Engine.width, scanLine);
        // Because of the clip above, this fill and the smell image only touch rows above the scan
        // line.
        g.setColor(0);
        g.fillRect(0, 0, Engine.width, Engine.height);
        if (this.smellImage != null) {
            g.drawImage(this.smellImage, this.smellX, this.smellY, Graphics.VCENTER | Graphics.HCENTER);
        }

        g.setClip(0,0,Engine.width, Engine.height);
        if ( scanStep == -1 ) scanStep = Engine.height / 14;
        // Three lines that dim from bright green form a short trail above the scan line.
        g.setColor(0, 255,     0); g.drawLine(0, scanLine,   Engine.width, scanLine);
        g.setColor(0, 196,     0); g.drawLine(0, scanLine-1, Engine.width, scanLine-1);
        g.setColor(0,  96,     0); g.drawLine(0, scanLine-2, Engine.width, scanLine-2);
        scanLine += scanStep;
        // A new smell image is chosen once per sweep, from the intensity at that moment.
        if (scanLine > Engine.height) {
            scanLine = 0;
            if ( instance != null) instance.loadSmell();
        }

        g.drawImage(hudImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(hudTopImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // level
        if ( intensity > 2 ) {
            // The meter is hidden only when intensity is 100 during the alert phase while the
            // engine is inactive.
            if ( intensity < 100 || phase != 4 || Engine.isActive() ) {
                int top = this.intensity;
                int center = Engine.width >> 1;
                // The meter shows intensity pixels, doubled on screens 240 or wider, centred. For
                // width 240 and intensity 50 the clip spans x 70 to 170.
                if ( Engine.width >= 240 ) {
                    top <<= 1;
                }
                g.setClip(center - (top >> 1), 0, top, Engine.height);
                g.drawImage(meterImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, Engine.width, Engine.height);
            }
        }

        if ( skinImage == null ) {
            skinImage = Engine.getImage("/skbg.png");
        }
        // Anchored to the bottom left so it sits on the bottom edge at any height.
        g.drawImage(skinImage, 0, Engine.height, Graphics.BOTTOM | Graphics.LEFT);
    }

    public final void drawOverlay(Graphics g) {

        if (this.alertImage != null) {
            // Centred within viewHeight, not the full screen height.
            g.drawImage(this.alertImage, Engine.width >> 1, Engine.viewHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        }

        if (Engine.isActive()) {
            g.drawImage(this.scanOnImage, Engine.width >> 1, Engine.height, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            g.drawImage(this.scanOffImage, Engine.width >> 1, Engine.height, Graphics.BOTTOM | Graphics.HCENTER);
        }

    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void onHide() {
    }

    public final void onShow() {
        phase = -2;
    }

    public final void leave(boolean back) {
        instance = null;
        flash = 0;
    }
    /**
     * The image number is intensity / 10, so 57 loads "/smell_5a.png", and intensity under 10
     * leaves no image. A random amount up to a fifth of the screen is added and another subtracted
     * on each axis, jittering the spot around the centre. A failed load leaves no image.
     */
    private void loadSmell() {
        this.smellImage = null;
        int n = this.intensity / 10;
        if (n > 0) {
            try {
                this.smellImage = Image.createImage("/smell_" + n + this.smellSuffix + ".png");
                this.smellX = Engine.width >> 1;
                this.smellY = Engine.height >> 1;
                this.smellX += Engine.random(Engine.width/5);
                this.smellX -= Engine.random(Engine.width/5);
                this.smellY += Engine.random(Engine.height/5);
                this.smellY -= Engine.random(Engine.height/5);
            } catch (Exception e) {
                this.smellImage = null;
            }
        }
    }
    /**
     * One tick: noise or drift on intensity first, then either a phase change when timer is at or
     * below zero, or a timer decrement.
     */
    public final void update() {

        // Phase -1 comes from draw() after -2 or from the reset phase. Zeroing timer makes this
        // same call enter the wait phase.
        if ( phase == -1 ) {
            System.out.println("INIT");
            phase = 0;
            intensity = 0;
            timer = 0;
        }

        if ( flash > 0 ) flash--;

        // Wait and hint phases show only small random noise on the meter.
        if (phase == 1 || phase == 2) {
            intensity = 2 + Engine.random(12);
        }

        if (phase == 3) {
            // Drifts upward on average. Reaching 100 zeroes timer, so the alert starts in this
            // same call.
            intensity += Engine.random(10) - 3;
            if (intensity < 0) intensity = 0;
            if (intensity >= 100) {
                intensity = 100;
                timer = 0;
            }
        }
        if (phase == 5) {
            // Mirrors the buildup downward, capped at 98. Reaching 0 ends the build-down in this
            // same call.
            intensity -= Engine.random(10) - 3;
            if (intensity >= 98) intensity = 98;
            if (intensity <= 0) {
                intensity = 0;
                timer = 0;
            }
        }

        // next phase?
        if ( timer <= 0 ) {


            // Each branch sets the next phase and how many ticks it lasts.
            if (phase == 0) {
                // phase "wait"
                System.out.println("WAIT");
                phase = 1;
                intensity = 0;
                // The wait lasts 80 ticks plus a random extra.
                timer = 80 + Engine.random(80);
            } else if (phase == 1) {
                // phase "hint"
                System.out.println("HINT");
                phase = 2;
                timer = 20;
                // Vibrates for 100 ms, and flash suppresses the base paint for the next 6 ticks.
                Display.getDisplay(Engine.midlet).vibrate(100);
                flash = 6;
            } else if (phase == 2) {
                // phase buildup
                Platform.signal();
                System.out.println("BUILDUP");
                phase = 3;
                timer = 80;
            } else if (phase == 3) {
                // phase "alert"
                System.out.println("ALERT: " + intensity);
                phase = 4;
                timer = 60;

                int npic;
                // A full meter picks alert image 4 to 7 and plays a sound, clamped so a random 0
                // gives 4. Otherwise the image is 1 to 3.
                if ( intensity == 100 ) {
                    npic = 3 + Engine.random(5);
                    if ( npic <= 3 ) npic = 4;
                    if ( npic >= 7 ) npic = 7;
                } else {
                    npic = Engine.random(4);
                    if ( npic <= 0 ) npic = 1;
                    if ( npic >= 4 ) npic = 3;
                }
                try {
                    alertImage = Image.createImage("/alert_" + npic + ".png");
                } catch (IOException ignored) {
                    alertImage = null;
                }

                if ( intensity == 100 ) {
                    Engine.playSound("snd.alert");
                }

            } else if (phase == 4) {
                // phase build down
                System.out.println("BUILDDOWN");
                // The alert image stays on screen only for the alert phase.
                alertImage = null;
                phase = 5;
                timer = 80;
            } else if (phase == 5) {
                // phase "reset"
                phase = -1;
            }
        } else {
            // A phase change itself does not decrement, so each phase lasts its timer value plus
            // one tick.
            timer --;
        }

    }

        public final void keyPressed(int keyCode, int gameAction)
        {
        }

        public final void keyReleased(int keyCode, int gameAction)
        {
        }

        public final void keyRepeated(int keyCode, int gameAction)
        {
        }

    
}
