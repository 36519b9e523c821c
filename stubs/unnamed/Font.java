// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * The game's font: a MIDP font named by the font resource, "face style size" (for example
 * "proportional plain small").
 */
public final class Font {

	javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getDefaultFont();

	public void load(byte[] data) {
		String[] words = TextUtil.split(new Resource(data).getText().trim(), " ");
		int face = javax.microedition.lcdui.Font.FACE_SYSTEM;
		int style = javax.microedition.lcdui.Font.STYLE_PLAIN;
		int size = javax.microedition.lcdui.Font.SIZE_MEDIUM;
		for (int i = 0; i < words.length; ++i) {
			String word = words[i];
			if (word.equals("proportional")) {
				face = javax.microedition.lcdui.Font.FACE_PROPORTIONAL;
			} else if (word.equals("monospace")) {
				face = javax.microedition.lcdui.Font.FACE_MONOSPACE;
			} else if (word.equals("bold")) {
				style |= javax.microedition.lcdui.Font.STYLE_BOLD;
			} else if (word.equals("italic")) {
				style |= javax.microedition.lcdui.Font.STYLE_ITALIC;
			} else if (word.equals("small")) {
				size = javax.microedition.lcdui.Font.SIZE_SMALL;
			} else if (word.equals("large")) {
				size = javax.microedition.lcdui.Font.SIZE_LARGE;
			}
		}
		font = javax.microedition.lcdui.Font.getFont(face, style, size);
	}

	public int getHeight() {
		return font.getHeight();
	}

	public int getStringWidth(String text) {
		return font.stringWidth(text);
	}

	/**
	 * How many characters of text from index from make one line of at most width pixels: up to
	 * a line break, else up to the last space that fits, else as many characters as fit (at least
	 * one). The break character itself is not counted. The game always passes false for the last
	 * argument.
	 */
	public int fitChars(String text, int from, int width, boolean flag) {
		int end = text.indexOf('\n', from);
		if (end < 0) {
			end = text.length();
		}
		if (font.substringWidth(text, from, end - from) <= width) {
			return end - from;
		}
		int fit = 0;
		while (from + fit < end && font.substringWidth(text, from, fit + 1) <= width) {
			++fit;
		}
		int space = text.lastIndexOf(' ', from + fit);
		if (space > from) {
			return space - from;
		}
		return fit > 0 ? fit : 1;
	}

	/**
	 * The size of text wrapped to width, in bounds.size.
	 */
	public void measure(String text, int width, Bounds bounds) {
		int lines = 0;
		int widest = 0;
		int index = 0;
		while (index < text.length()) {
			int count = fitChars(text, index, width, false);
			widest = Math.max(widest, font.substringWidth(text, index, count));
			++lines;
			index += count;
			while (index < text.length() && text.charAt(index) == ' ') {
				++index;
			}
			if (index < text.length() && text.charAt(index) == '\n') {
				++index;
			}
		}
		bounds.size.width = widest;
		bounds.size.height = lines * getHeight();
	}
}
