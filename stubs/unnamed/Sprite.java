// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * One image of a sprite set, found by its id.
 */
public final class Sprite extends Image {

	Sprite(int width, int height) {
		setSize(width, height);
	}

	public static Sprite get(int id) {
		return SpriteSet.getSprite(id);
	}
}
