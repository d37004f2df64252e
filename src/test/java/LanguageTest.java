/*
 * Chooses German through the menus and checks that the scan label comes from the German strings,
 * that sys.lang=de is in the saved record and that About with view 4 holds on the default screen,
 * then reaches view 4 from the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.base.core.Engine;

import org.junit.Test;

public class LanguageTest {

    @Test
    public void germanIsLoadedSavedAndKeepsAboutOnASmallScreen() throws Exception {
        Phone.start();
        Phone.go(14, Phone.DOWN, Phone.FIRE);
        Phone.go(0, Phone.FIRE);
        Phone.go(12, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.go(10, Phone.DOWN, Phone.FIRE);
        assertEquals("Scannen", Engine.getString("octo.str.menu.scan"));
        assertTrue(Phone.saved().indexOf("sys.lang=de") >= 0);
        assertEquals("\u00dcber 4", Engine.getString("str.getmore") + " " + Engine.getString("view.getmore"));
        Phone.go(14, Phone.FIRE);
        Phone.go(0, Phone.FIRE);
        Phone.go(4, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
    }
}
