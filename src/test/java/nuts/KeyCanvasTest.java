package nuts;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** KeyCanvas turns each key of the stand-in keypad into the game action the game reads. */
public class KeyCanvasTest extends PhoneTest {
	@Test
	public void eachKeyOfTheKeypad() {
		Nuts nuts = start();
		// Pairs of keypad code and expected keyAction; the soft keys map to the game's own action
		// values.
		int[][] keys = { { UP, Canvas.UP }, { DOWN, Canvas.DOWN }, { LEFT, Canvas.LEFT }, { RIGHT, Canvas.RIGHT },
				{ SELECT, Canvas.FIRE }, { SOFT_LEFT, NutsGameCanvas.softKeyAction }, { SOFT_RIGHT, NutsGameCanvas.softKeyBack } };
		for (int[] key : keys) {
			press(key[0]);
			settle();
			assertEquals("key " + key[0], key[1], nuts.canvas.keyAction);
			release(key[0]);
		}
		// None of these keys leaves the team screen.
		assertEquals(10, NutsGameCanvas.gameState);
	}
}
