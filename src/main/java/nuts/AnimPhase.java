package nuts;

/**
 * Animationsfolge: je Schritt eine Phase sowie der Versatz
 * in x- und y-Richtung.
 */
public class AnimPhase {
	/**
	 * All three arrays have the same length, one entry per step. Phase indices start at 0.
	 */
	public int phase[];
	/**
	 * Offsets per step, indexed like phase; they may be negative.
	 */
	public int deltaX[];
	public int deltaY[];
}
