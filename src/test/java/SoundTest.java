/*
 * FIRE on view 14 turns sound on, giving sound.item-select 1 and saving sys.sound=on; back through
 * views 0 and 10, the next item turns it off, giving 2 and sys.sound=off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.base.core.Engine;

import org.junit.Test;

public class SoundTest {

    @Test
    public void soundChoiceIsAppliedAndSaved() throws Exception {
        Phone.start();
        Phone.go(14, Phone.FIRE);
        assertEquals("1", Engine.getString("sound.item-select"));
        assertTrue(Phone.saved().indexOf("sys.sound=on") >= 0);
        Phone.go(0, Phone.FIRE);
        Phone.go(10, Phone.DOWN, Phone.FIRE);
        Phone.go(14, Phone.DOWN, Phone.FIRE);
        assertEquals("2", Engine.getString("sound.item-select"));
        assertTrue(Phone.saved().indexOf("sys.sound=off") >= 0);
    }
}
