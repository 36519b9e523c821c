// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

/**
 * A MIDI sound from the resource file (type "aMID").
 */
public final class MidiSound extends Sound {

	public LoadResult load(int id) {
		Resource resource = ResourceManager.getInstance().getResource("aMID", id);
		if (resource == null) {
			return LoadResult.ERROR;
		}
		data = resource.data;
		type = "audio/midi";
		return LoadResult.OK;
	}
}
