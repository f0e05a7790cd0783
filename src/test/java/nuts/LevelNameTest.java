/*
 * Fills only the three group names the namer reads and checks the first and tenth level of each
 * group.
 */
package nuts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Board.getLevelName names the levels in groups of ten. */
public class LevelNameTest {
	@Test
	public void groupsOfTen() {
		Helfer.text = new String[26];
		Helfer.text[23] = "WOOD";
		Helfer.text[24] = "RIVER";
		Helfer.text[25] = "MOUNTAIN";
		assertEquals("WOOD 1", Board.getLevelName(0));
		assertEquals("WOOD 10", Board.getLevelName(9));
		assertEquals("RIVER 1", Board.getLevelName(10));
		assertEquals("RIVER 10", Board.getLevelName(19));
		assertEquals("MOUNTAIN 1", Board.getLevelName(20));
		// Level 34 stays in the last group: 34 - 20 + 1 gives 15.
		assertEquals("MOUNTAIN 15", Board.getLevelName(34));
	}
}
