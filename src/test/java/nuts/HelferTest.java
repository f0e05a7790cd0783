/*
 * Feeds Helfer's readers hand-built streams and checks their results: signed decimals and quoted
 * strings from text, animation phases, and little-endian integers from raw bytes.
 */
package nuts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

/** Helfer's readers, which every resource of the game goes through. */
public class HelferTest {
	private static InputStream bytes(int... values) {
		byte[] data = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			data[i] = (byte) values[i];
		return new ByteArrayInputStream(data);
	}

	private static InputStream text(String s) throws Exception {
		return new ByteArrayInputStream(s.getBytes("ISO-8859-1"));
	}

	@Test
	public void valuesAndStrings() throws Exception {
		InputStream in = text(" -12 7\r\n\"A\u00C4 B\" x\n");
		assertEquals(-12, Helfer.readNextValue(in));
		assertEquals(7, Helfer.readNextValue(in));
		// The byte 0xC4 comes back as char 65476 (0xFFC4), the signed byte -60 widened; the space
		// inside the quotes stays.
		assertEquals("A" + (char) 65476 + " B", Helfer.readNextString(in));
		assertEquals("", Helfer.readNextString(in));
	}

	/**
	 * The timeout turns a reader that keeps waiting past the last character into a failure instead
	 * of a hang.
	 */
	@Test(timeout = 5000)
	public void aFileMayEndRightAfterItsLastValue() throws Exception {
		assertEquals(12, Helfer.readNextValue(text("12")));
		assertEquals("END", Helfer.readNextStringPlain(text("END")));
	}

	@Test
	public void animationPhasesCountFramesFromOne() throws Exception {
		AnimPhase phases = Helfer.loadAnimPhase(text("\"hR\" 2\n1 6 0\n4 -6 2\n"));
		// Frames 1 and 4 in the file become phase indices 0 and 3.
		assertArrayEquals(new int[] { 0, 3 }, phases.phase);
		assertArrayEquals(new int[] { 6, -6 }, phases.deltaX);
		assertArrayEquals(new int[] { 0, 2 }, phases.deltaY);
	}

	@Test
	public void numbersAreLittleEndian() {
		// 0x10 + 0x01 * 256 = 272; the next pair gives 65535, so the result is unsigned.
		assertEquals(272, Helfer.readNextInt2(bytes(0x10, 0x01)));
		assertEquals(0xFFFF, Helfer.readNextInt2(bytes(0xFF, 0xFF)));
		assertEquals(513, Helfer.readNextLong(bytes(0x01, 0x02, 0, 0)));
		assertEquals(0x03000000L, Helfer.readNextLong(bytes(0, 0, 0, 0x03)));
	}
}
