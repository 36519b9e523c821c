// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

import java.util.Vector;

/**
 * Text helpers.
 */
public final class TextUtil {

	/**
	 * The parts of text between the separators, untrimmed.
	 */
	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int found;
		while ((found = text.indexOf(separator, start)) >= 0) {
			parts.addElement(text.substring(start, found));
			start = found + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static String replace(String text, String from, String to) {
		return Strings.replace(text, from, to);
	}
}
