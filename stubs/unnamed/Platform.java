// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * The platform the game runs on; there is one, a MIDP 2.0 phone.
 */
public final class Platform {

	public static final Platform instance = new Platform();

	private Platform() {
	}
}
