/*
 * Plays level 1 to its goal, checking the scroll, a nut's energy, a sinking cube and the saved
 * unlock of level 2.
 */
package nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Job 9 and the solved end of job 11: Eva walks level 1 to its goal, which unlocks level 2. */
public class PlayTest extends PhoneTest {
	@Test
	public void walkLevelOneToTheGoal() throws Exception {
		startLevel1();
		int boardX = Board.tiles.getX();
		BoardSprite nut = spriteFrom(7, 4);
		BoardSprite cube = spriteFrom(7, 6);
		walk(RIGHT, 6, 4);
		// One step right moves the board 24 pixels left.
		assertEquals(boardX - 24, Board.tiles.getX());
		// Setting energy to 4 first shows that the nut adds 5.
		Board.evaEnergy = 4;
		walk(RIGHT, 7, 4);
		assertFalse(nut.isVisible());
		assertEquals(9, Board.evaEnergy);
		walk(DOWN, 7, 5);
		walk(DOWN, 7, 6);
		waitFor("the cube to sink", () -> !cube.isVisible());
		assertEquals(7, cube.boardPosY);
		walk(RIGHT, 8, 6);
		hold(DOWN, "the goal", () -> Board.solved);
		assertTrue(Board.timeLeft < 120);

		waitForState(3);
		waitForState(1);
		assertEquals(2, NutsGameCanvas.maxLevel);
		// Byte 0 of the settings record is maxLevel.
		assertEquals(2, settingsRecord()[0]);
	}
}
