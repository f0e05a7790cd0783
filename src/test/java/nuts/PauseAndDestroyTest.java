package nuts;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Job 14: the host pauses and destroys the MIDlet; destroyApp clears the display, pauses the canvas and releases the player. */
public class PauseAndDestroyTest extends PhoneTest {
	@Test
	public void pauseAndDestroyReleaseWithoutFault() throws Exception {
		Nuts nuts = startToMenu();
		MIDletAccess host = MIDletBridge.getMIDletAccess(nuts);
		host.pauseApp();
		host.destroyApp(true);
	}
}
