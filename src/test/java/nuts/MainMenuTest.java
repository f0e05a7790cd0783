package nuts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

import unnamed.NutsGameCanvas;

/** Job 4: the main menu wraps around its six entries; exit ends the MIDlet. */
public class MainMenuTest extends PhoneTest {
	@Test
	public void entriesWrapAroundAndExitEndsTheMidlet() {
		Nuts nuts = startToMenu();
		tap(UP, DOWN, SELECT);
		assertEquals(1, NutsGameCanvas.gameState);
		tap(SOFT_LEFT, UP, SELECT);
		waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}
}
