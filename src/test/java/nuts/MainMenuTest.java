package nuts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Job 4: the main menu wraps around its six entries; exit ends the MIDlet. */
public class MainMenuTest extends PhoneTest {
	@Test
	public void entriesWrapAroundAndExitEndsTheMidlet() {
		startToMenu();
		// UP wraps to the last entry and DOWN wraps back to the first, which opens the level
		// select.
		tap(UP, DOWN, SELECT);
		assertEquals(1, NutsGameCanvas.gameState);
		// UP from the first entry wraps to exit.
		tap(SOFT_LEFT, UP);
		pressToEnd(SELECT);
	}
}
