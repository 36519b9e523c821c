// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * String helpers.
 */
public final class Strings {

	/**
	 * Replaces every occurrence of from in text with to.
	 */
	public static String replace(String text, String from, String to) {
		StringBuffer result = new StringBuffer();
		int start = 0;
		int found;
		while ((found = text.indexOf(from, start)) >= 0) {
			result.append(text.substring(start, found)).append(to);
			start = found + from.length();
		}
		return result.append(text.substring(start)).toString();
	}
}
