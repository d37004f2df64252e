/*
 * Walks from view 10 through 14 and the main menu 0 to views 3 and 11, checking that BACK from
 * each lands on 14 and FIRE there returns to 0.
 */
import org.junit.Test;

public class NavigationTest {

    @Test
    public void mainMenuIsReachedThroughTheStopView() throws Exception {
        Phone.start();
        Phone.go(10);
        Phone.go(14, Phone.DOWN, Phone.FIRE);
        Phone.go(0, Phone.FIRE);
        Phone.go(3, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.go(14, Phone.BACK);
        Phone.go(0, Phone.FIRE);
        Phone.go(11, Phone.FIRE);
        Phone.go(14, Phone.BACK);
        Phone.go(0, Phone.FIRE);
    }
}
