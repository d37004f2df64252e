import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NavigationTest {

    // presses the keys, then waits for the view
    private static void go(int[] keys, int view) throws Exception {
        for (int i = 0; i < keys.length; i++) Phone.press(keys[i]);
        assertEquals(view, Phone.waitFor(view));
    }

    @Test
    public void mainMenuIsReachedThroughTheStopView() throws Exception {
        Phone.start(new String[0]);
        assertEquals(10, Phone.waitFor(10));
        go(new int[] {Phone.DOWN, Phone.FIRE}, 14);
        go(new int[] {Phone.FIRE}, 0);
        go(new int[] {Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE}, 3);
        go(new int[] {Phone.BACK}, 14);
        go(new int[] {Phone.FIRE}, 0);
        go(new int[] {Phone.FIRE}, 11);
        go(new int[] {Phone.BACK}, 14);
        go(new int[] {Phone.FIRE}, 0);
    }
}
