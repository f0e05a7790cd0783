/*
 * Plain data holder with one byte type and four boolean flags, and no logic of its own.
 */
package nuts;

/**
 * Eigenschaften eines Spielfeldblocks.
 */
public class Block {
	/**
	 * As a Java byte this holds only values from -128 to 127.
	 */
	public byte type;
	public boolean moveOn;
	public boolean surviveOn;
	public boolean isPit;
	public boolean isWall;
}
