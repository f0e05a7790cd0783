package nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Job 7: the main menu toggles the running mode, saved with the settings; in play the view eases ahead of Eva. */
public class RunningModeTest extends PhoneTest {
	@Test
	public void theViewEasesAheadOfEva() throws Exception {
		startToMenu();
		// The third entry toggles the running mode; byte 3 of the record stores it.
		tap(DOWN, DOWN, SELECT);
		assertTrue(Board.deCentralRunning);
		assertEquals(1, settingsRecord()[3]);
		tap(UP, UP, SELECT);
		waitForState(1);
		playSelected();
		walk(RIGHT, 6, 4);
		walk(RIGHT, 7, 4);
		walk(RIGHT, 8, 4);
		// Walking right leaves the view's x offset negative, ahead of Eva.
		assertTrue(Board.aktDeRunX < 0);
		walk(UP, 8, 3);
		walk(UP, 8, 2);
		// Walking up makes the y offset positive.
		assertTrue(Board.aktDeRunY > 0);
	}
}
