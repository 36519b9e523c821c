// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * A layout image. Its resource data is "width height" (the art is missing, so it is blank).
 */
public class Bitmap extends Image {

	public Status load(byte[] data) {
		String[] size = TextUtil.split(new Resource(data).getText().trim(), " ");
		if (size.length != 2) {
			return Status.FAILED;
		}
		setSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		return Status.SUCCESS;
	}

	public static Sprite get(int id) {
		return SpriteSet.getSprite(id);
	}
}
