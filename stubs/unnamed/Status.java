// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * Result of a library callback or load.
 */
public final class Status {

	public static final Status SUCCESS = new Status();
	public static final Status RUNNING = new Status();
	public static final Status HANDLED = new Status();
	public static final Status FAILED = new Status();

	private Status() {
	}
}
