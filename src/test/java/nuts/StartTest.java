package nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Job 1: the host creates Nuts, which reads settings, texts and the first board, then shows the team screen. */
public class StartTest extends PhoneTest {
	@Test
	public void teamScreenForFiftyTicksThenTheFirstRunSoundChoice() {
		start();
		long started = System.currentTimeMillis();
		assertEquals(10, NutsGameCanvas.gameState);
		// Text entry 47 shows that the texts have been read.
		assertEquals("SOUND?", Helfer.text[47]);
		// Two levels.
		assertEquals(2, Board.numLevel);
		assertEquals(120, Board.timeLeft);
		waitForState(11);
		// Fifty ticks at 66 ms each; 49 × 66 = 3234 ms allows one tick of slack.
		assertTrue(System.currentTimeMillis() - started >= 49 * 66);
		// The screen width of the test device.
		assertEquals(176, NutsGameCanvas.screenWidth);
	}
}
