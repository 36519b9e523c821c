// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * Second name of Utils.
 */
public final class Util {

	public static int currentTime() {
		return Utils.currentTime();
	}

	public static int random(int n) {
		return Utils.random(n);
	}
}
