// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * Tiles are sprites of the loaded sets.
 */
public final class TileSet {

	public static Sprite get(int id) {
		return SpriteSet.getSprite(id);
	}
}
