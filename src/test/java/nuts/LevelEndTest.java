package nuts;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Job 11: after a death the result screen names its cause, then the level select follows. */
public class LevelEndTest extends PhoneTest {
	@Test
	public void drowningAndTimeRunningOut() {
		startLevel1();
		// Below 6,4 lies water.
		walk(RIGHT, 6, 4);
		hold(DOWN, "Eva to drown", () -> Board.dead);
		waitForState(4);
		// Neither the clock nor energy caused this death.
		assertTrue(Board.timeLeft > 0 && Board.evaEnergy > 0);
		waitForState(1);

		playSelected();
		// With little time left, the clock runs out well within waitFor's limit.
		Board.timeLeft = 2;
		waitForState(4);
		assertTrue(Board.dead && Board.timeLeft <= 0);
		waitForState(1);
	}
}
