import static org.junit.Assert.assertEquals;

import app.ui.base.core.Engine;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstRunAsksForSound() throws Exception {
        Phone.start(new String[0]);
        assertEquals(10, Phone.waitFor(10));
        assertEquals("52", Engine.getString("szw-30"));
        assertEquals(3 * Engine.getInt("sz-menu-h", 0), Engine.getInt("sz-menu-fh", 0));
    }
}
