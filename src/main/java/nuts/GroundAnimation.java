package nuts;

/**
 * Zustand einer Bodenanimation,
 * mit Angabe abhängig von Zeit oder Animationswerte/folge.
 */
public class GroundAnimation {
	/**
	 * Selects whether the ground animation advances by elapsed time or by its value sequence.
	 */
	public int mode;
	/* Anzahl der angezeigten Frames */
	public long frameCount;
	// Werte der Animation
	public int values[];
	/* Zeitabstände der Animationen */
	public int times[];
	/* Zähler für die Animationen */
	public int groundAnimationsCounter;
	/* Zeitzähler für die Animationen */
	public long groundTimeCounter;
}
