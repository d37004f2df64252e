/*
 * On a 240 by 320 screen the menu keys take larger values, get more keeps its own label, and
 * choosing it from the main menu sends the portal URL to the phone, which the emulator logs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.base.core.Engine;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.log.Logger;

public class TallScreenTest {

    @BeforeClass
    public static void start() {
        Phone.start("--resizableDevice", "240", "320");
    }

    @Test
    public void menuShowsFiveRowsOn240x320() throws Exception {
        assertEquals("40 160 90 25 115 125", Phone.layout());
    }

    @Test
    public void getMoreOpensThePortal() throws Exception {
        final Vector messages = new Vector();
        // Every emulator log message is collected, so the requested URL can be found after the
        // choice.
        Logger.addAppender(event -> messages.addElement(event.getMessage()));
        Phone.go(10);
        assertEquals("Get more apps", Engine.getString("str.getmore"));
        assertTrue(Engine.getString("octo.str.help").endsWith("||" + Engine.getString("octo.str.about")));
        Phone.go(14, Phone.FIRE);
        Phone.go(0, Phone.FIRE);
        Phone.go(6, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.go(14, Phone.FIRE);
        Thread.sleep(300);
        assertTrue(messages.toString().indexOf("http://localhost/getmore") >= 0);
    }
}
