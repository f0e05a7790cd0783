package nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Board.hit: a bump costs energy, a second one while Eva blinks costs nothing, and no energy left kills. */
public class HitTest extends PhoneTest {
	@Test
	public void blinkingThenDeathByEnergy() {
		startLevel1();
		walk(UP, 5, 3);
		walk(UP, 5, 2);
		walk(UP, 5, 1);
		// From 5,1, up runs into the edge: every tick while the key is held is a bump.
		press(UP);
		waitFor("a bump", () -> Board.evaEnergy < Board.EVAMAXENERGY);
		assertEquals(Board.EVAMAXENERGY - Board.LOOSEENERGY, Board.evaEnergy);
		// While Eva blinks, further bumps cost nothing.
		sleep(500);
		assertEquals(Board.EVAMAXENERGY - Board.LOOSEENERGY, Board.evaEnergy);
		waitFor("Eva to die", () -> Board.dead);
		release(UP);
		waitForState(4);
		// Eva died of energy, with time still left on the clock.
		assertTrue(Board.evaEnergy <= 0 && Board.timeLeft > 0);
		assertEquals(1, Board.tilePosY);
	}
}
