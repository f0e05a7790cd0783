package nuts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.NutsGameCanvas;

/** The level select passes neither maxLevel nor the number of levels, nor goes below level 1. */
public class LevelSelectLimitTest extends PhoneTest {
	@Test
	public void limits() {
		startToMenu();
		// With maxLevel 1, DOWN stays on level 1.
		tap(SELECT, DOWN);
		assertEquals(1, NutsGameCanvas.level);
		// 9 is more than the two levels, so the count of levels caps the selection at 2.
		NutsGameCanvas.maxLevel = 9;
		tap(DOWN, DOWN, DOWN);
		assertEquals(2, NutsGameCanvas.level);
		tap(UP, UP, UP);
		assertEquals(1, NutsGameCanvas.level);
	}
}
