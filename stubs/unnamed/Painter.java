// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * What draws text and sprites; Graphics is the one painter, drawing to the screen.
 */
public interface Painter {

	void drawText(String text, Font font, int x, int y, int align, int flags, int alpha);

	void drawTextBox(String text, Font font, int x, int y, int width, int align, int flags, int alpha);

	void drawImage(int id, int x, int y, int flags, int alpha);
}
