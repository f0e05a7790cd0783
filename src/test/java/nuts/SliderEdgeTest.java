package nuts;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Level 2 lets no one push its slider left or up into the board's edge: play goes on. */
public class SliderEdgeTest extends PhoneTest {
	@Test
	public void sliderCannotBePushedIntoTheEdge() {
		startToMenu();
		NutsGameCanvas.maxLevel = 2;
		tap(SELECT, DOWN);
		playSelected();
		BoardSprite slider = spriteFrom(3, 1);
		walk(DOWN, 1, 4);
		walk(RIGHT, 4, 4);
		walk(UP, 4, 2);
		// Each push is refused, so the key is held for three ticks rather than until Eva arrives.
		for (int key : new int[] { UP, LEFT, UP }) {
			press(key);
			for (int i = 0; i < 3; i++)
				waitForTick();
			release(key);
			settle();
			waitFor("Eva idle", () -> NutsGameCanvas.evaMoveState == 255 && Board.hAPos == 0);
		}
		int time = Board.timeLeft;
		// The clock still runs, so play has gone on.
		waitFor("the clock", () -> Board.timeLeft < time);
		walk(DOWN, 4, 3);
		// The slider is still on its start tile.
		assertTrue(slider.isVisible() && slider.boardPosX == 3 && slider.boardPosY == 1);
	}
}
