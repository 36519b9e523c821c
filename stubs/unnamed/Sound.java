// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * A sound to play: its bytes and their MIME type.
 */
public abstract class Sound {

	byte[] data;
	String type;
}
