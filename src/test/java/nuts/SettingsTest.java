/*
 * Changes volume, running mode and maxLevel, checks the saved record, then clears them in memory
 * and restarts to see them come back from it.
 */
package nuts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Job 13: one 4-byte record holds maxLevel, volume, saveFlag and the running mode; a new start resumes from it. */
public class SettingsTest extends PhoneTest {
	@Test
	public void aNewStartResumes() throws Exception {
		Nuts nuts = startToMenu();
		assertArrayEquals(new byte[] { 1, 0, 1, 0 }, settingsRecord());
		NutsGameCanvas.maxLevel = 2;
		// Opens the sound menu, sets volume 2 and confirms, then moves to the running mode entry
		// and toggles it.
		tap(DOWN, SELECT, DOWN, DOWN, SOFT_RIGHT, DOWN, SELECT);
		assertArrayEquals(new byte[] { 2, 2, 1, 1 }, settingsRecord());

		restart(nuts, () -> {
			NutsGameCanvas.volume = 0;
			Board.deCentralRunning = false;
		});
		assertEquals(2, NutsGameCanvas.level);
		assertEquals(2, NutsGameCanvas.maxLevel);
		assertEquals(2, NutsGameCanvas.volume);
		assertTrue(Board.deCentralRunning);
		assertEquals(180, Board.timeLeft);
		waitFor("the team screen to end", () -> NutsGameCanvas.gameState != 10);
		// A set saveFlag skips the sound choice.
		assertEquals(0, NutsGameCanvas.gameState);
	}
}
