/*
 * Keeps one MediaPlayer per instance for an asset track, rebuilding it when the track changes and
 * starting or pausing it by both the request and the global on switch. createPlayer is also used
 * by SoundEffect, and every call tolerates a null player, so a track that failed to load simply
 * stays silent.
 */
package javax.microedition.c;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import javax.microedition.midlet.MIDlet;

/**
 * Music: a MediaPlayer over an asset named by its file name at the asset root, looping unless
 * told otherwise.
 */
public class Music
{

	/**
	 * Sound switch: while off, music and effects stay silent.
	 */
	public static boolean on = true;

	private String file;
	/**
	 * Remembered so that players built by later setTrack calls use the same setting; stopLooping
	 * clears it.
	 */
	private boolean looping;
	private MediaPlayer player;

	public Music(String file) {
		this(file, true);
	}

	public Music(String file, boolean loop) {
		this.looping = loop;
		setTrack(file);
	}

	/**
	 * Opens and prepares the asset; a file that is missing or fails to load is logged and
	 * gives null.
	 */
	static MediaPlayer createPlayer(String file, boolean loop) {
		MediaPlayer player = new MediaPlayer();
		try {
			try (AssetFileDescriptor fd = MIDlet.getInstance().getAssets().openFd(file)) {
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			}
			player.setLooping(loop);
			player.prepare();
			return player;
		} catch (Exception e) {
			// Releases the half-built player so a failed load does not hold its native resources.
			player.release();
			javax.microedition.a.Logger.log("sound", file + " not loaded: " + e);
			return null;
		}
	}

	/**
	 * Switches to another track; the same file keeps the current one.
	 */
	public final void setTrack(String file) {
		if (file.equals(this.file)) {
			// Setting the current track again keeps the player and its position.
			return;
		}
		if (this.player != null) {
			this.player.release();
		}
		this.file = file;
		// The new player is prepared but not started; playback needs play.
		this.player = createPlayer(file, this.looping);
	}

	/**
	 * Plays; a track already playing goes on without restarting.
	 */
	public final void play() {
		setPlaying(true);
	}

	/**
	 * No looping: the track plays once.
	 */
	public final void stopLooping() {
		this.looping = false;
		if (this.player != null) {
			this.player.setLooping(false);
		}
	}

	public final void stop() {
		setPlaying(false);
	}

	public final void resume() {
		play();
	}

	private void setPlaying(boolean play) {
		try {
			// The wanted state is play && on, so with the switch off even play() pauses a running
			// track, and a call that matches the current state does nothing.
			if (this.player == null || this.player.isPlaying() == (play && on)) {
				return;
			}
			if (play && on) {
				this.player.start();
			} else {
				this.player.pause();
			}
		} catch (Exception e) {
			javax.microedition.a.Logger.log("sound", this.file + ": " + e);
		}
	}
}
