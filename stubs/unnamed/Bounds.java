// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * A size: of the screen, or of measured text.
 */
public final class Bounds {

	public static final class Size {
		public int width;
		public int height;
	}

	public final Size size = new Size();
}
