// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * A rectangle: position and size.
 */
public final class Rect {

	public static final class Point {
		public int x;
		public int y;
	}

	public final Point pos = new Point();
	public final Point size = new Point();
}
