package nuts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** Job 3: the splash screen opens the main menu; the right soft key confirms, the left one goes back. */
public class SplashTest extends PhoneTest {
	@Test
	public void softKeysFromTheKeyFileOrLearntOnTheSplash() {
		start();
		waitForSoundChoice();
		tap(SELECT);
		waitForState(0);
		// Soft key codes as the game holds them after the start.
		assertEquals(-6, NutsGameCanvas.softKeyOne);
		assertEquals(-7, NutsGameCanvas.softKeyTwo);

		// as without /d/key: the first key with no game action is learnt as confirm
		NutsGameCanvas.softKeyOne = NutsGameCanvas.softKeyTwo = -1230;
		hold(SOFT_RIGHT, "the main menu", () -> NutsGameCanvas.gameState == 6);
		// The learnt confirm key equals the one from before.
		assertEquals(-7, NutsGameCanvas.softKeyTwo);
		// Confirm on the main menu opens the level select.
		tap(SOFT_RIGHT);
		assertEquals(1, NutsGameCanvas.gameState);
		tap(SOFT_LEFT);
		assertEquals(6, NutsGameCanvas.gameState);
	}
}
