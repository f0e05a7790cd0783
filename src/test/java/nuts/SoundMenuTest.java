package nuts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Job 5: the sound menu sets the volume 0-10; confirm saves it, back restores the one from before. */
public class SoundMenuTest extends PhoneTest {
	@Test
	public void confirmSavesAndBackRestores() throws Exception {
		startToMenu();
		tap(DOWN, SELECT);
		assertEquals(13, NutsGameCanvas.gameState);
		// Each DOWN raises the volume by 1.
		tap(DOWN, DOWN, DOWN);
		assertEquals(3, NutsGameCanvas.volume);
		// Back restores the volume from before, 0.
		tap(SOFT_LEFT);
		assertEquals(6, NutsGameCanvas.gameState);
		assertEquals(0, NutsGameCanvas.volume);

		tap(SELECT);
		// Twelve presses stop at the maximum of 10.
		for (int i = 0; i < 12; i++)
			tap(DOWN);
		tap(SOFT_RIGHT);
		assertEquals(6, NutsGameCanvas.gameState);
		assertEquals(10, NutsGameCanvas.volume);
		// Byte 1 of the record holds the volume.
		assertEquals(10, settingsRecord()[1]);
	}
}
