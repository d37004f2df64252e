import static org.junit.Assert.assertEquals;

import app.ui.base.core.Engine;

import org.junit.Test;

public class StartTest {

    // 176x220, the default screen
    @Test
    public void firstRunAsksForSoundOnASmallScreen() throws Exception {
        Phone.start();
        Phone.go(10);
        assertEquals("52", Engine.getString("szw-30"));
        assertEquals("8 160 60 25 85 75", Phone.layout());
        // no portal: About takes the place of get more
        assertEquals("", Engine.getString("url.getmore"));
        assertEquals("About 4", Engine.getString("str.getmore") + " " + Engine.getString("view.getmore"));
    }
}
