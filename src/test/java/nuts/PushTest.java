package nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** A cube with a wall or another cube beyond it refuses the push: neither it nor Eva moves. */
public class PushTest extends PhoneTest {
	@Test
	public void blockedCubesStay() {
		startLevel1();
		BoardSprite beforeWall = spriteFrom(4, 4);
		BoardSprite beforeCube = spriteFrom(5, 5);
		// Direction 14 and then 13 mark the two refused pushes; the keys are held because play
		// reads them in its loop.
		hold(LEFT, "a refused push to the left", () -> NutsGameCanvas.evaDirection == 14);
		hold(DOWN, "a refused push down", () -> NutsGameCanvas.evaDirection == 13);
		// Gives a late move time to show before the checks.
		sleep(500);
		assertEquals(5, Board.tilePosX);
		assertEquals(4, Board.tilePosY);
		assertTrue(beforeWall.boardPosX == 4 && beforeWall.boardPosY == 4);
		assertTrue(beforeCube.boardPosX == 5 && beforeCube.boardPosY == 5);
		// The cube beyond the pushed one stays visible.
		assertTrue(spriteFrom(5, 6).isVisible());
	}
}
