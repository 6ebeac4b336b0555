/*
 * One-shot sounds whose MediaPlayers sit in a static table keyed by file name, so all instances
 * for one file share one player.
 */
package javax.microedition.c;

import android.media.MediaPlayer;

import java.util.Hashtable;

/**
 * Sound effect, played once per call; one player per file is shared.
 */
public class SoundEffect
{

	private static final Hashtable players = new Hashtable();
	private MediaPlayer player;

	/**
	 * The button click.
	 */
	public SoundEffect() {
		this("pressbutton.ogg");
	}

	/**
	 * kind is ignored.
	 */
	public SoundEffect(String file, byte kind) {
		this(file);
	}

	public SoundEffect(String file) {
		this.player = (MediaPlayer) players.get(file);
		if (this.player == null) {
			this.player = Music.createPlayer(file, false);
			if (this.player != null) {
				// Failed loads are not cached, so each new instance for that file tries again.
				players.put(file, this.player);
			}
		}
	}

	/**
	 * Plays the effect once, from its start.
	 */
	public void play() {
		try {
			if (Music.on && this.player != null) {
				// Rewinding a shared player cuts off a sound still running and restarts it.
				this.player.seekTo(0);
				this.player.start();
			}
		} catch (Exception e) {
			javax.microedition.a.Logger.log("sound", "effect: " + e);
		}
	}
}
