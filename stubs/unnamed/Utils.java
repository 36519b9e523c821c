// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

import java.util.Random;

/**
 * Clock and random numbers.
 */
public final class Utils {

	private static final Random RANDOM = new Random();

	public static int currentTime() {
		return Clock.currentTime();
	}

	/**
	 * A number from 0 to n - 1.
	 */
	public static int random(int n) {
		return RANDOM.nextInt(n);
	}
}
