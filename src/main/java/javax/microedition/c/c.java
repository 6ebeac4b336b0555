package javax.microedition.c;

import android.media.MediaPlayer;

import java.util.Hashtable;

/**
 * Sound effect, played once per call; one player per file is shared.
 */
public class c
{

	private static final Hashtable players = new Hashtable();
	private MediaPlayer a;

	/**
	 * The button click.
	 */
	public c() {
		this("pressbutton.ogg");
	}

	public c(String file, byte kind) {
		this(file);
	}

	public c(String file) {
		this.a = (MediaPlayer) players.get(file);
		if (this.a == null) {
			this.a = b.a(file, false);
			if (this.a != null) {
				players.put(file, this.a);
			}
		}
	}

	/**
	 * Plays the effect once, from its start.
	 */
	public void b() {
		try {
			if (b.on && this.a != null) {
				this.a.seekTo(0);
				this.a.start();
			}
		} catch (Exception e) {
			javax.microedition.a.c.a("sound", "effect: " + e);
		}
	}
}
