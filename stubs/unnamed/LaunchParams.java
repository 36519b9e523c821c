// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * What Application hands to init() at start; the game reads nothing from it.
 */
public final class LaunchParams {

	LaunchParams() {
	}
}
