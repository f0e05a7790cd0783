package nuts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Job 14: the host pauses the MIDlet and resumes it, and play goes on with one game loop; then it
 * destroys it, and destroyApp clears the display, pauses the canvas and releases the player, also
 * for a MIDlet that the host destroys before it ever started.
 */
public class PauseAndDestroyTest extends PhoneTest {
	@Test
	public void pauseResumeAndDestroyWithoutFault() throws Exception {
		Nuts nuts = startLevel1();
		walk(RIGHT, 6, 4);
		MIDletAccess host = MIDletBridge.getMIDletAccess(nuts);
		host.pauseApp();
		host.startApp();
		// After the resume, Eva steps left and right in turn; a second game loop would move her
		// further.
		for (int step = 0; step < 6; step++) {
			int x = step % 2 == 0 ? 5 : 6;
			hold(step % 2 == 0 ? LEFT : RIGHT, "Eva on " + x + ",4", () -> Board.tilePosX == x);
			// Fifteen ticks with no key held: a doubled loop or a stuck key would move her off the
			// tile.
			for (int i = 0; i < 15; i++)
				waitForTick();
			assertEquals("Eva stays on her tile with no key held", x, Board.tilePosX);
			assertEquals(4, Board.tilePosY);
		}
		host.destroyApp(true);
		// A Nuts that never started must also survive destroyApp.
		MIDletBridge.getMIDletAccess(new Nuts()).destroyApp(true);
	}
}
