/*
 * Base for the Robolectric game tests. It sets up a 1280×720 landscape screen with native
 * graphics, and its helpers start or restart the zp2Kg activity, step frames, send taps and keys,
 * and read the top scene. The scene stack and the sound and payment switches are static, so
 * @Before empties the stack and @After restores the switches, keeping one test from leaking into
 * the next.
 */
package game;

import android.os.Looper;

import com.fenravio.main.game.zp2Kg;
import com.game.core.SceneManager;

import java.time.Duration;

import javax.microedition.b.Scene;

import launch.GameRunner;
import launch.Launcher;
import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game as the host does and drives it: frames, taps in virtual coordinates, keys, restarts. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {

	protected ActivityController<zp2Kg> game;

	protected zp2Kg start() {
		// setup() takes the activity through create, start, resume and visible, so the game is
		// running when start() returns.
		game = Robolectric.buildActivity(zp2Kg.class).setup();
		return game.get();
	}

	/** Closes the activity and starts it again on the same app data. */
	protected zp2Kg restart() {
		// The old activity is fully destroyed before the new one is built, so the restart reloads
		// only what was stored.
		game.pause().stop().destroy();
		return start();
	}

	protected void frames(int n) {
		for (int i = 0; i < n; i++) {
			// Each frame is 40 ms of main-looper time, so 25 frames make one second of play.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
	}

	protected void tap(int x, int y) {
		Launcher.tap(game.get(), x, y);
	}

	protected void key(int androidKeyCode) {
		Launcher.key(game.get(), androidKeyCode);
	}

	/** The scene on top of the stack, or null when only the root shows. */
	protected Scene top() {
		return SceneManager.top();
	}

	/** As in a new process, no scene is left stacked by an earlier test's activity; sounds load as on a device. */
	@Before
	public void freshStack() {
		GameRunner.mediaInfo();
		// SceneManager's stack outlives the activity, so scenes left by an earlier test would
		// otherwise sit on top here.
		while (SceneManager.size() > 0) {
			SceneManager.pop();
		}
	}

	@After
	public void resetSwitches() {
		// These switches are static and tests change them, so they go back to their defaults after
		// every test.
		javax.microedition.c.Music.on = true;
		Purchase.setPaidForTest(false);
	}
}
