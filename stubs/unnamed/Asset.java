// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * Something loaded that the game releases when done.
 */
public interface Asset {

	void release();

	static Sprite get(int id) {
		return SpriteSet.getSprite(id);
	}
}
