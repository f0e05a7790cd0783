package nuts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Job 12: solving the last level shows the happy ending; back, held as a finger does, returns to the level select, confirm ends the MIDlet. */
public class HappyEndingTest extends PhoneTest {
	@Test
	public void solveTheLastLevel() {
		startToMenu();
		// Unlocks level 2, the last of the two levels, without solving level 1 first.
		NutsGameCanvas.maxLevel = 2;
		tap(SELECT, DOWN);
		assertEquals(2, NutsGameCanvas.level);
		playSelected();
		walk(RIGHT, 2, 1);
		// Fetched while the stone still stands on 3,1; the next step pushes it away.
		BoardSprite stone = spriteFrom(3, 1);
		walk(RIGHT, 3, 1);
		waitFor("the stone to fill the hole", () -> stone.done);
		// The stone has filled the hole, which changes both cells.
		assertEquals(3, Board.tiles.getCell(5, 1));
		assertEquals(6, Board.tiles.getCell(6, 1));
		walk(RIGHT, 4, 1);
		walk(RIGHT, 5, 1);
		walk(RIGHT, 6, 1);
		walk(RIGHT, 7, 1);
		walk(DOWN, 7, 2);
		walk(DOWN, 7, 3);
		walk(RIGHT, 10, 3);
		walk(RIGHT, 11, 3);
		walk(RIGHT, 12, 3);
		walk(DOWN, 12, 4);
		walk(DOWN, 12, 5);
		walk(DOWN, 12, 6);
		walk(DOWN, 12, 7);
		walk(RIGHT, 13, 7);
		walk(DOWN, 13, 8);
		hold(DOWN, "the goal", () -> Board.solved);
		waitForState(5);

		// Back is held across a whole game tick, as a finger would hold it, so the happy ending
		// reads it in its loop.
		press(SOFT_LEFT);
		settle();
		waitForTick();
		release(SOFT_LEFT);
		settle();
		assertEquals(1, NutsGameCanvas.gameState);
		// Shows the happy ending again so that its confirm key can be checked as well.
		NutsGameCanvas.gameState = 5;
		pressToEnd(SOFT_RIGHT);
	}
}
