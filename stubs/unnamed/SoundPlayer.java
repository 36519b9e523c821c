// Stand-in for the missing "unnamed" game library: written on MIDP 2.0 from what the game calls.
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays sounds through MMAPI, one at a time; silent while disabled. Volume runs from 0 to 1024.
 */
public final class SoundPlayer {

	private boolean enabled;
	private int volume = 1024;
	private Player player;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * Plays sound loops times; the last argument is the channel, and there is one.
	 */
	public void play(Sound sound, int loops, int channel) {
		if (!enabled) {
			return;
		}
		try {
			if (player != null) {
				player.close();
			}
			player = Manager.createPlayer(new ByteArrayInputStream(sound.data), sound.type);
			player.realize();
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(volume * 100 / 1024);
			}
			player.setLoopCount(loops);
			player.start();
		} catch (Exception ex) {
			// No sound device: the game goes on silently.
			player = null;
		}
	}
}
