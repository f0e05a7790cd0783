package nuts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Job 8: the level select loads the chosen level and starts play; back returns to the main menu. */
public class LevelSelectTest extends PhoneTest {
	@Test
	public void confirmStartsTheLevelAndBackReturns() {
		startToMenu();
		tap(SELECT);
		assertEquals(1, NutsGameCanvas.gameState);
		// Left soft key from the level select goes back to the main menu.
		tap(SOFT_LEFT);
		assertEquals(6, NutsGameCanvas.gameState);
		tap(SELECT);
		// Fire reopens the level select; the right soft key then confirms.
		tap(SOFT_RIGHT);
		waitForState(2);
		assertEquals(1, NutsGameCanvas.level);
		// Level 1 starts with 120 on the clock.
		assertEquals(120, Board.timeLeft);
		waitFor("Eva on her start tile", () -> Board.tilePosX == 5 && Board.tilePosY == 4);
	}
}
