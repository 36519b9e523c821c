// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * One resource of the resource file: its bytes, and for a string its text.
 */
public final class Resource {

	public final byte[] data;

	Resource(byte[] data) {
		this.data = data;
	}

	static Resource ofText(String text) {
		try {
			return new Resource(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			return new Resource(text.getBytes());
		}
	}

	/**
	 * The data read as UTF-8 text.
	 */
	public String getText() {
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return new String(data);
		}
	}
}
