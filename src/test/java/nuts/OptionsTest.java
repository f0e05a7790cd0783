/*
 * Drives the in-play options three times: once into the overview map, once to restart after a
 * step, once to quit.
 */
package nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Job 10: fire during play opens the options: the overview map, restart and quit. */
public class OptionsTest extends PhoneTest {
	@Test
	public void mapRestartAndQuit() {
		Nuts nuts = startLevel1();
		hold(SELECT, "the options", () -> NutsGameCanvas.gameState == 12);
		tap(SELECT);
		assertEquals(Boolean.TRUE, canvasField(nuts, "mapMode"));
		int mapX = nuts.canvas.mapOffsetX;
		// Holding LEFT raises mapOffsetX; reaching two past its old value shows that the map
		// scrolls.
		hold(LEFT, "the map to scroll", () -> nuts.canvas.mapOffsetX == mapX + 2);
		hold(SELECT, "play", () -> Boolean.FALSE.equals(canvasField(nuts, "mapMode")));

		walk(RIGHT, 6, 4);
		hold(SELECT, "the options", () -> NutsGameCanvas.gameState == 12);
		tap(DOWN, SELECT);
		// Restart passes through the result screen, state 4, back to play without Eva being dead.
		waitForState(4);
		waitForState(2);
		assertFalse(Board.dead);
		waitFor("Eva back on her start tile", () -> Board.tilePosX == 5 && Board.tilePosY == 4);

		hold(SELECT, "the options", () -> NutsGameCanvas.gameState == 12);
		tap(UP, SELECT);
		assertEquals(6, NutsGameCanvas.gameState);
	}
}
