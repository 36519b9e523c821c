// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * The game's one clock: milliseconds since the library was loaded.
 */
public final class Clock {

	private static final long START = System.currentTimeMillis();

	public static int currentTime() {
		return (int) (System.currentTimeMillis() - START);
	}

	public static int now() {
		return currentTime();
	}
}
