/*
 * Opens the rules and then the credits from the main menu, reading their private scroll fields to
 * check that each stops where its text ends.
 */
package nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Job 6: the rules scroll a page at a time and the credits a line at a time, until the text ends. */
public class RulesAndCreditsTest extends PhoneTest {
	@Test
	public void scrollUntilTheTextEnds() throws Exception {
		Nuts nuts = startToMenu();
		tap(DOWN, DOWN, DOWN, SELECT);
		assertEquals(7, NutsGameCanvas.gameState);
		tap(DOWN);
		// A page is 220 / 16 - 2 = 13 - 2 = 11 lines; a second DOWN finds no further page and
		// stays at 11.
		assertEquals(220 / 16 - 2, canvasField(nuts, "rulesScroll"));
		tap(DOWN);
		assertEquals(220 / 16 - 2, canvasField(nuts, "rulesScroll"));
		tap(UP);
		assertEquals(0, canvasField(nuts, "rulesScroll"));
		tap(LEFT);
		assertEquals(6, NutsGameCanvas.gameState);

		tap(DOWN, SELECT);
		assertEquals(8, NutsGameCanvas.gameState);
		for (int line = 1; !(Boolean) canvasField(nuts, "endOfText"); line++) {
			int next = line;
			// next copies line for the lambda; each hold waits for exactly one more line.
			hold(DOWN, "credits line " + line, () -> canvasField(nuts, "creditsScroll").equals(next));
			sleep(200);
		}
		int end = (Integer) canvasField(nuts, "creditsScroll");
		assertTrue(end > 1);
		press(DOWN);
		sleep(200);
		release(DOWN);
		assertEquals(end, canvasField(nuts, "creditsScroll"));
		hold(SOFT_LEFT, "the main menu", () -> NutsGameCanvas.gameState == 6);
	}
}
