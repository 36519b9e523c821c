// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Draws into an offscreen image that the game's Canvas shows; flushRegion, present, refresh,
 * repaint and invalidate put the drawing on screen. Colours are RGB565. The alpha argument: 255
 * and 256 are opaque, lower values blend. Text is black; align 0 is left of x, 1 centred, 2 right.
 */
public final class Graphics implements Painter {

	private final Canvas canvas;
	private final javax.microedition.lcdui.Image screen;
	private javax.microedition.lcdui.Graphics g;

	Graphics(Canvas canvas, int width, int height) {
		this.canvas = canvas;
		this.screen = javax.microedition.lcdui.Image.createImage(width, height);
		this.g = screen.getGraphics();
	}

	javax.microedition.lcdui.Image getScreen() {
		return screen;
	}

	/**
	 * Packs 8-bit red, green and blue into RGB565.
	 */
	public static int rgb(int r, int g, int b) {
		return ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
	}

	private static int toRgb888(int color) {
		int r = (color >> 11) & 31;
		int g = (color >> 5) & 63;
		int b = color & 31;
		return ((r * 255 / 31) << 16) | ((g * 255 / 63) << 8) | (b * 255 / 31);
	}

	public void fillRect(int color, int x, int y, int width, int height, int alpha) {
		if (width <= 0 || height <= 0) {
			return;
		}
		if (alpha >= 255) {
			g.setColor(toRgb888(color));
			g.fillRect(x, y, width, height);
			return;
		}
		int[] argb = new int[width * height];
		int pixel = (alpha << 24) | toRgb888(color);
		for (int i = 0; i < argb.length; ++i) {
			argb[i] = pixel;
		}
		drawClipped(argb, x, y, width, height);
	}

	/**
	 * Draws ARGB pixels, width x height at (x, y), inside the clip.
	 */
	private void drawClipped(int[] argb, int x, int y, int width, int height) {
		int left = Math.max(x, g.getClipX());
		int top = Math.max(y, g.getClipY());
		int right = Math.min(x + width, g.getClipX() + g.getClipWidth());
		int bottom = Math.min(y + height, g.getClipY() + g.getClipHeight());
		if (right > left && bottom > top) {
			g.drawRGB(argb, (top - y) * width + left - x, width, left, top, right - left, bottom - top, true);
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2, int color) {
		g.setColor(toRgb888(color));
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Draws the sprite with that id, if one is loaded.
	 */
	public void drawImage(int id, int x, int y, int flags, int alpha) {
		Sprite sprite = SpriteSet.getSprite(id);
		if (sprite != null) {
			drawPixels(sprite, 0, 0, x, y, sprite.width, sprite.height, alpha);
		}
	}

	public void drawSprite(int id, int x, int y, int flags, int alpha) {
		drawImage(id, x, y, flags, alpha);
	}

	public void drawSpriteImage(Sprite sprite, int x, int y) {
		drawPixels(sprite, 0, 0, x, y, sprite.width, sprite.height, 255);
	}

	/**
	 * Draws the width x height part of image at (sx, sy) to (dx, dy).
	 */
	public void drawImage(Image image, int sx, int sy, int dx, int dy, int width, int height) {
		drawPixels(image, sx, sy, dx, dy, width, height, 255);
	}

	private void drawPixels(Image image, int sx, int sy, int dx, int dy, int width, int height, int alpha) {
		width = Math.min(width, image.width - sx);
		height = Math.min(height, image.height - sy);
		if (width <= 0 || height <= 0) {
			return;
		}
		int[] argb = new int[width * height];
		for (int row = 0; row < height; ++row) {
			for (int col = 0; col < width; ++col) {
				int pixel = image.pixels[(sy + row) * image.width + sx + col];
				if (alpha < 255) {
					pixel = ((((pixel >>> 24) * alpha) / 255) << 24) | (pixel & 0xffffff);
				}
				argb[row * width + col] = pixel;
			}
		}
		drawClipped(argb, dx, dy, width, height);
	}

	public void drawString(String text, Font font, int x, int y, int align, int flags, int alpha) {
		int anchor = javax.microedition.lcdui.Graphics.TOP;
		if (align == 1) {
			anchor |= javax.microedition.lcdui.Graphics.HCENTER;
		} else if (align == 2) {
			anchor |= javax.microedition.lcdui.Graphics.RIGHT;
		} else {
			anchor |= javax.microedition.lcdui.Graphics.LEFT;
		}
		g.setColor(0);
		g.setFont(font.font);
		g.drawString(text, x, y, anchor);
	}

	public void drawText(String text, Font font, int x, int y, int align, int flags, int alpha) {
		drawString(text, font, x, y, align, flags, alpha);
	}

	/**
	 * Aligns the text inside x .. x + width.
	 */
	public void drawText(String text, Font font, int x, int y, int width, int align, int flags, int alpha) {
		int anchorX = align == 1 ? x + width / 2 : align == 2 ? x + width : x;
		drawString(text, font, anchorX, y, align, flags, alpha);
	}

	public void drawTextBox(String text, Font font, int x, int y, int width, int align, int flags, int alpha) {
		drawText(text, font, x, y, width, align, flags, alpha);
	}

	public void setClip(int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
	}

	public void resetClip() {
		g.setClip(0, 0, screen.getWidth(), screen.getHeight());
	}

	/**
	 * The game draws only to the screen: the target it passes is null.
	 */
	public void setTarget(Image target) {
		g = screen.getGraphics();
	}

	public void flushRegion(int x, int y, int width, int height) {
		canvas.repaint(x, y, width, height);
	}

	public void invalidate(int x, int y, int width, int height) {
		flushRegion(x, y, width, height);
	}

	public void refresh(int x, int y, int width, int height) {
		flushRegion(x, y, width, height);
	}

	public void repaint(int x, int y, int width, int height) {
		flushRegion(x, y, width, height);
	}

	/**
	 * Shows the whole screen; the game passes no area.
	 */
	public void present(Rect area) {
		canvas.repaint();
	}
}
