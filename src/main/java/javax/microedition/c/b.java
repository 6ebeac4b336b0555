package javax.microedition.c;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import javax.microedition.midlet.MIDlet;

/**
 * Music: a MediaPlayer over an asset named by its file name at the asset root, looping unless
 * told otherwise.
 */
public class b
{

	/**
	 * Sound switch: while off, music and effects stay silent.
	 */
	public static boolean on = true;

	private String a;
	private boolean b;
	private MediaPlayer d;

	public b(String file) {
		this(file, true);
	}

	public b(String file, boolean loop) {
		this.b = loop;
		a(file);
	}

	/**
	 * Opens and prepares the asset; a file that is missing or fails to load is logged and
	 * gives null.
	 */
	static MediaPlayer a(String file, boolean loop) {
		MediaPlayer player = new MediaPlayer();
		try {
			try (AssetFileDescriptor fd = MIDlet.getInstance().getAssets().openFd(file)) {
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			}
			player.setLooping(loop);
			player.prepare();
			return player;
		} catch (Exception e) {
			player.release();
			javax.microedition.a.c.a("sound", file + " not loaded: " + e);
			return null;
		}
	}

	/**
	 * Switches to another track; the same file keeps the current one.
	 */
	public final void a(String file) {
		if (file.equals(this.a)) {
			return;
		}
		if (this.d != null) {
			this.d.release();
		}
		this.a = file;
		this.d = a(file, this.b);
	}

	/**
	 * Plays; a track already playing goes on without restarting.
	 */
	public final void a() {
		a(true);
	}

	/**
	 * No looping: the track plays once.
	 */
	public final void c() {
		this.b = false;
		if (this.d != null) {
			this.d.setLooping(false);
		}
	}

	public final void stop() {
		a(false);
	}

	public final void resume() {
		a();
	}

	private void a(boolean play) {
		try {
			if (this.d == null || this.d.isPlaying() == (play && on)) {
				return;
			}
			if (play && on) {
				this.d.start();
			} else {
				this.d.pause();
			}
		} catch (Exception e) {
			javax.microedition.a.c.a("sound", this.a + ": " + e);
		}
	}
}
