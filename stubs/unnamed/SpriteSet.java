// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A set of sprites. Its resource data has one sprite a line, "id width height" (the art is
 * missing, so each sprite is blank). Loading registers the ids, so any loaded set's sprites are
 * found by id; release drops them again.
 */
public final class SpriteSet extends Bitmap implements Asset {

	private static final Hashtable SPRITES = new Hashtable();

	private final Vector ids = new Vector();

	public Status load(int index, byte[] data) {
		String[] lines = TextUtil.split(new Resource(data).getText(), "\n");
		for (int i = 0; i < lines.length; ++i) {
			String[] fields = TextUtil.split(lines[i].trim(), " ");
			if (fields.length != 3) {
				continue;
			}
			Integer id = Integer.valueOf(fields[0]);
			SPRITES.put(id, new Sprite(Integer.parseInt(fields[1]), Integer.parseInt(fields[2])));
			ids.addElement(id);
		}
		return ids.isEmpty() ? Status.FAILED : Status.SUCCESS;
	}

	/**
	 * The sprite with that id from any loaded set, or null.
	 */
	public static Sprite getSprite(int id) {
		return (Sprite) SPRITES.get(Integer.valueOf(id));
	}

	public void release() {
		for (int i = 0; i < ids.size(); ++i) {
			SPRITES.remove(ids.elementAt(i));
		}
		ids.removeAllElements();
	}
}
