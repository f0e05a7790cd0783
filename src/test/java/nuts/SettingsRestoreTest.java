package nuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** What a start restores from the settings record: the volume only once saveFlag is set, a level only if it exists. */
public class SettingsRestoreTest extends PhoneTest {
	@Test
	public void volumeOnlyWithSaveFlagAndOnlyExistingLevels() throws Exception {
		Nuts nuts = startToMenu();
		restart(nuts, () -> {
			// The in-memory volume is cleared so that the assert shows what the record restores.
			NutsGameCanvas.volume = 0;
			// maxLevel 7 exceeds the two levels; volume 5 with saveFlag 0; running mode on.
			saveSettingsRecord(new byte[] { 7, 5, 0, 1 });
		});
		// The missing level 7 falls back to 1.
		assertEquals(1, NutsGameCanvas.maxLevel);
		assertEquals(1, NutsGameCanvas.level);
		assertEquals(0, NutsGameCanvas.volume);
		assertTrue(Board.deCentralRunning);
		waitFor("the team screen to end", () -> NutsGameCanvas.gameState != 10);
		// Without saveFlag, the sound choice appears again.
		assertEquals(11, NutsGameCanvas.gameState);
	}
}
