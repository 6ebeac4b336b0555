/*
 * Under Robolectric, keeps at most one pending copy of each playback event: every post first
 * removes the queued messages with what 1 that carry the same event, then schedules as usual.
 */
package launch;

import android.media.MediaPlayer;
import android.os.Handler;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's media player, except that a player keeps one scheduled playback event: at a loop's end the host's
 * player schedules the next one twice (in its restart, then after the event), so a looping track's events would double
 * every loop.
 */
@Implements(MediaPlayer.class)
public class LoopingPlayer extends ShadowMediaPlayer {

	@Override
	public void postEventDelayed(MediaEvent e, long delay) {
		// The handler is private to ShadowMediaPlayer, so it is read by reflection; if it cannot
		// be found or read, the post is dropped and IllegalStateException is thrown.
		try {
			Field f = ShadowMediaPlayer.class.getDeclaredField("handler");
			f.setAccessible(true);
			((Handler) f.get(this)).removeMessages(1, e);
		} catch (ReflectiveOperationException x) {
			throw new IllegalStateException(x);
		}
		super.postEventDelayed(e, delay);
	}
}
