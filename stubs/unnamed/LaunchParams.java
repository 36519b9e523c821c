// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * What Application hands to init(): the MIDlet that was started.
 */
public final class LaunchParams {

	public final Application midlet;

	LaunchParams(Application midlet) {
		this.midlet = midlet;
	}
}
