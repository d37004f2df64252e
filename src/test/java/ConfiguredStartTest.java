/*
 * With a file-backed record store in a fresh home folder, a sound choice on one run makes the next
 * run open on view 11.
 */
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ConfiguredStartTest {

    @Test
    public void savedSoundStartsTheScanner() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        Phone.start("--rms", "file");
        Phone.go(14, Phone.DOWN, Phone.FIRE);
        MIDletBridge.getMIDletAccess().destroyApp(true);
        Phone.start("--rms", "file");
        Phone.go(11);
    }
}
