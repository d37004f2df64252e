/*
 * Checks the scanner view's phases and drawing in the emulator: the MIDlet starts once and is
 * driven through views 14, 0 and 11, and System.out is captured so the phase names it prints can
 * be read. The helpers paint the whole frame, or the overlay alone, into off-screen images in the
 * event thread and read one pixel column, so checks see colours without the display.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui.base.core.Engine;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameScreenTest {

    private static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeClass
    public static void startScanner() throws Exception {
        System.setOut(new PrintStream(out, true));
        Phone.start();
        Phone.go(14, Phone.DOWN, Phone.FIRE);
        Phone.go(0, Phone.FIRE);
        Phone.go(11, Phone.FIRE);
    }

    // paints the frame, or the overlay alone, on a white image; the colours down column x
    private static int[] column(boolean frame, int x) {
        // A new mutable image starts white, so white means nothing was drawn; masking drops alpha
        // so colours compare as 0xRRGGBB.
        Image image = Image.createImage(Engine.width, Engine.height);
        if (frame) ((MIDletEntry) Engine.midlet).paint(image.getGraphics());
        else GameScreen.instance.drawOverlay(image.getGraphics());
        int[] rgb = new int[Engine.height];
        image.getRGB(rgb, 0, 1, x, 0, 1, Engine.height);
        for (int i = 0; i < rgb.length; i++) rgb[i] &= 0xffffff;
        return rgb;
    }

    // updates and paints until the scanner prints the text; each phase printed, with the flash
    // count, the colour under the alert and whether the frame was painted
    private static String runUntil(final String text) throws InterruptedException {
        final StringBuffer trace = new StringBuffer();
        Phone.inEventThread(() -> {
            // Up to 20000 updates; a step is recorded only when update printed something, with the
            // output on one line, GameScreen.flash, the overlay colour at the view's centre and
            // whether pixel 0,0 of the frame is not white.
            for (int i = 0; i < 20000 && trace.indexOf(text) < 0; i++) {
                int seen = out.size();
                GameScreen.instance.update();
                boolean painted = column(true, 0)[0] != 0xffffff;
                if (out.size() == seen) continue;
                trace.append(out.toString().substring(seen).trim().replace('\n', ' ')).append(" " + GameScreen.flash);
                trace.append(" " + Integer.toHexString(column(false, Engine.width / 2)[Engine.viewHeight / 2]));
                trace.append(painted ? " painted;" : " skipped;");
            }
        });
        return trace.toString();
    }

    // the bottom overlay's colour, and whether the meter shows 45 and 55 pixels left of the centre
    private static String scanKeyView() throws InterruptedException {
        final String[] view = new String[1];
        Phone.inEventThread(() -> view[0] = Integer.toHexString(column(false, Engine.width / 2)[Engine.height - 1])
                + " " + (column(true, Engine.width / 2 - 45)[2] == 0xdcdc00)
                + " " + (column(true, Engine.width / 2 - 55)[2] == 0xdcdc00));
        return view[0];
    }

    @Test
    public void phasesCycleWithHintFlashAlertAndScanKey() throws Exception {
        runUntil("BUILDDOWN");
        String cycle = "INIT WAIT 0 ffffff painted;HINT 6 ffffff skipped;BUILDUP 0 ffffff painted;ALERT: ";
        // The regex repeats whole cycles whose alert stays below 100 and ends with the cycle that
        // reaches 100.
        String trace = runUntil("ALERT: 100");
        // alerts 1-3 below full intensity, 4-7 at it
        assertTrue(trace, trace.matches("(" + cycle + "\\d\\d? 0 ff(82|6e|5a)00 painted;BUILDDOWN 0 ffffff painted;)*"
                + cycle + "100 0 ff(46|32|1e|0a)00 painted;"));
        // at full intensity the 100 pixel meter shows only while the scan key is held
        assertEquals("5a5a5a false false", scanKeyView());
        // The key goes through the emulator's display; the sleep lets ticks run so the next paint
        // reflects the held key.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.FIRE);
        Thread.sleep(300);
        assertEquals("dc0000 true false", scanKeyView());
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(Phone.FIRE);
        assertTrue(runUntil("BUILDDOWN").endsWith("BUILDDOWN 0 ffffff painted;"));
    }

    @Test
    public void scanLineSweepsInFourteenthsOfTheHeight() throws Exception {
        final int[] rows = new int[2];
        Phone.inEventThread(() -> {
            for (int i = 0; i < 2; i++) {
                int[] column = column(true, 0);
                for (int y = 0; y < column.length; y++) if (column[y] == 0x00ff00) rows[i] = y;
            }
        });
        // Between two frames painted back to back, the last green row moves down a fourteenth of
        // the height or is back at 0.
        assertTrue(rows[1] == 0 || rows[1] - rows[0] == Engine.height / 14);
    }

    @Test
    public void leavingOrShowingAgainStartsAfresh() throws Exception {
        Phone.go(14, Phone.BACK);
        assertNull(GameScreen.instance);
        assertEquals(0, Engine.getPaintMode());
        Phone.go(0, Phone.FIRE);
        int seen = out.size();
        Phone.go(11, Phone.FIRE);
        // Time for ticks to run, so the restarted scanner prints.
        Thread.sleep(500);
        assertTrue(out.toString().substring(seen).startsWith("INIT"));
        // the screen is cleared once after it shows again
        final int[] white = new int[3];
        Phone.inEventThread(() -> {
            GameScreen.instance.onShow();
            for (int i = 0; i < 3; i++) {
                int[] column = column(true, 2);
                for (int y = 0; y < Engine.viewHeight; y++) if (column[y] == 0xffffff) white[i]++;
            }
        });
        // The first frame after onShow has no white in column 2 above the soft-key bar; a later
        // frame has some.
        assertTrue(white[0] == 0 && white[1] + white[2] > 0);
    }
}
