package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/** Plays one sound resource at a time through MMAPI. */
public final class SoundPlayer {
	private Player player;
	private boolean ready;

	/** Loads a sound: format 0 is MIDI, 2 is AMR. It is ready once this returns. */
	public void load(final String path, final byte format) throws IOException, MediaException {
		close();
		final String type = format == 0 ? "audio/midi" : "audio/amr";
		player = Manager.createPlayer(getClass().getResourceAsStream(path), type);
		// MicroEmulator answers null for a type it has no player for, such as AMR.
		if (player == null) {
			throw new MediaException(type + " cannot be played");
		}
		player.prefetch();
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	/** Plays the loaded sound mode times, or in a loop for -1. */
	public void play(final byte mode) throws MediaException {
		player.setLoopCount(mode);
		player.start();
	}

	public void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (final MediaException ex) {
			}
		}
	}

	public void close() {
		if (player != null) {
			player.close();
			player = null;
		}
		ready = false;
	}
}
