/*
 * On a 320 by 240 screen the menu moves right and up, with the same row height.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WideScreenTest {

    @Test
    public void menuMovesUpOn320x240() throws Exception {
        Phone.start("--resizableDevice", "320", "240");
        Phone.go(10);
        assertEquals("80 160 50 25 75 75", Phone.layout());
    }
}
