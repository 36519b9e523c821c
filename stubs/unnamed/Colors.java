// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * Colour helpers.
 */
public final class Colors {

	public static int rgb(int r, int g, int b) {
		return Graphics.rgb(r, g, b);
	}
}
