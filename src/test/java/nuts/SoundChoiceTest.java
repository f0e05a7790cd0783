package nuts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Job 2: the first-run sound choice switches sound, saves it with saveFlag set, and later starts skip it. */
public class SoundChoiceTest extends PhoneTest {
	@Test
	public void choiceIsSavedAndSkippedOnTheNextStart() throws Exception {
		Nuts nuts = start();
		waitForSoundChoice();
		// DOWN selects sound on with volume 1; UP sets it back to 0.
		tap(DOWN);
		assertEquals(1, NutsGameCanvas.volume);
		tap(UP);
		assertEquals(0, NutsGameCanvas.volume);
		tap(DOWN, SELECT);
		assertEquals(0, NutsGameCanvas.gameState);
		// maxLevel 1, volume 1, saveFlag 1, running mode off.
		assertArrayEquals(new byte[] { 1, 1, 1, 0 }, settingsRecord());

		hold(SELECT, "the main menu", () -> NutsGameCanvas.gameState == 6);
		// Nothing changes in between, so the saved saveFlag alone makes the next start skip the
		// choice.
		restart(nuts, () -> {});
		waitFor("the team screen to end", () -> NutsGameCanvas.gameState != 10);
		assertEquals(0, NutsGameCanvas.gameState);
	}
}
