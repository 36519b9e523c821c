// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * Pixels to draw: ARGB, one int a pixel, row by row.
 */
public class Image {

	int width;
	int height;
	int[] pixels = new int[0];

	/**
	 * Makes a width x height image. Art is missing, so every image is blank: opaque white, as a
	 * new MIDP image is.
	 */
	void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
		for (int i = 0; i < pixels.length; ++i) {
			pixels[i] = 0xffffffff;
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void release() {
		setSize(0, 0);
	}

	public void dispose() {
		release();
	}
}
