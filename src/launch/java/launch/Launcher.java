/*
 * Runs one of two activities under Robolectric for a fixed number of simulated frames and prints
 * what happens. main passes the command line to the single JUnit test through a system property.
 * The test parses it, starts the activity, then each frame advances the main looper by ms
 * milliseconds, reports any new toast, and runs every event scheduled for that frame. perform
 * handles each event kind and logs it; tap and key drive the activity's views, and sounds reads
 * the app's audio state by reflection.
 */
package launch;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start: Robolectric creates the activity as Android would, then this steps its frame loop,
 * delivers taps (virtual-screen coordinates) and keys at given frames, can restart the activity with the same app data,
 * answers the latest dialog, and writes PNG screenshots of given frames under target/shots, printing the sounds then playing.
 * A new toast's text is printed when it appears.
 * Arguments: game|demo [frames N] [ms M] [tap F:X,Y]... [key F:ok|back|1|3|7|9]... [dialog F:ok|cancel]... [restart F]...
 * [shot F]...
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	public static void main(String[] args) {
		// JUnitCore builds the test class itself, so the arguments travel through a system
		// property.
		System.setProperty("launch.args", String.join(" ", args));
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure f : result.getFailures()) {
			System.out.println("FAILED: " + f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Each event is a kind and "F:arg"; all are checked every frame, in command-line order.
	 */
	private final List<String[]> events = new ArrayList<>();
	private ActivityController<? extends Activity> controller;
	private Class<? extends Activity> program;
	/**
	 * The last toast seen, compared by identity so each new Toast object is reported once.
	 */
	private Toast shown;

	@Test
	public void run() throws Exception {
		String[] a = System.getProperty("launch.args", "game").trim().split("\\s+");
		program = "demo".equals(a[0]) ? com.dortera.androidAPI.Gamesy.class : com.fenravio.main.game.zp2Kg.class;
		int frames = 100;
		// A frame lasts 50 ms for demo and 40 ms for game unless "ms" overrides it.
		long ms = "demo".equals(a[0]) ? 50 : 40;
		// Words are read in pairs, and an odd last word is ignored. "game frames 200 tap
		// 10:640,360" gives 200 frames and one tap at frame 10.
		for (int i = 1; i + 1 < a.length; i += 2) {
			if (a[i].equals("frames")) {
				frames = Integer.parseInt(a[i + 1]);
			} else if (a[i].equals("ms")) {
				ms = Long.parseLong(a[i + 1]);
			} else {
				events.add(new String[] {a[i], a[i + 1]});
			}
		}
		ShadowLog.stream = System.out;
		// Set before start so players the activity creates already get a duration.
		GameRunner.mediaInfo();
		start();
		for (int frame = 1; frame <= frames; frame++) {
			// Each frame moves the looper clock forward by ms and runs whatever was posted for
			// that span.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
			Toast toast = ShadowToast.getLatestToast();
			if (toast != shown) {
				shown = toast;
				System.out.println("frame " + frame + ": toast " + ShadowToast.getTextOfLatestToast());
			}
			for (String[] e : events) {
				// "restart 30" has no colon and gets an empty argument.
				String[] at = e[1].split(":", 2);
				if (Integer.parseInt(at[0]) == frame) {
					perform(e[0], at.length > 1 ? at[1] : "", frame);
				}
			}
		}
		System.out.println("ran " + frames + " frames of " + program.getSimpleName());
	}

	private void start() {
		// setup takes the activity through create, start and resume, and makes it visible.
		controller = Robolectric.buildActivity(program).setup();
		System.out.println("started " + program.getName());
	}

	private void perform(String what, String arg, int frame) throws Exception {
		Activity act = controller.get();
		switch (what) {
			case "tap": {
				String[] xy = arg.split(",");
				tap(act, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
				break;
			}
			case "key":
				key(act, arg.equals("ok") ? KeyEvent.KEYCODE_DPAD_CENTER
						: arg.equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_0 + Integer.parseInt(arg));
				break;
			case "dialog": {
				// Answers the most recent dialog Robolectric recorded, so a dialog must have been
				// shown by that frame.
				AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
				System.out.println("frame " + frame + ": dialog " + shadowOf(dialog).getMessage());
				dialog.getButton(arg.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
				// The looper is idled so the click's handlers run before the finishing state is
				// read.
				shadowOf(Looper.getMainLooper()).idle();
				arg += act.isFinishing() ? " (finishing)" : "";
				break;
			}
			case "restart":
				// The old activity is taken down before a new one is built and resumed.
				controller.pause().stop().destroy();
				start();
				break;
			case "shot": {
				View root = act.getWindow().getDecorView();
				Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bmp));
				// Shots go to target/shots/NAME-F.png.
				File out = new File("target/shots/" + program.getSimpleName() + "-" + frame + ".png");
				out.getParentFile().mkdirs();
				try (FileOutputStream fo = new FileOutputStream(out)) {
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
				}
				// The argument is replaced so the log line shows where the shot went.
				arg = out.getPath();
				for (String sound : sounds()) {
					System.out.println("frame " + frame + ": sound " + sound);
				}
				break;
			}
			default:
				throw new IllegalArgumentException("unknown event " + what);
		}
		System.out.println("frame " + frame + ": " + what + " " + arg);
	}

	/** The music with its state, then each sound effect that is playing: "file STATE". */
	private static List<String> sounds() throws ReflectiveOperationException {
		List<String> out = new ArrayList<>();
		// The private fields "file" and "player" are read by reflection.
		javax.microedition.c.Music music = javax.microedition.b.Scene.getMusic();
		if (music != null) {
			Class<?> type = javax.microedition.c.Music.class;
			out.add(field(type, music, "file") + " " + state((MediaPlayer) field(type, music, "player")));
		}
		// players is a static map, hence the null instance.
		for (Map.Entry<?, ?> e : ((Map<?, ?>) field(javax.microedition.c.SoundEffect.class, null, "players")).entrySet()) {
			if (((MediaPlayer) e.getValue()).isPlaying()) {
				out.add(e.getKey() + " " + state((MediaPlayer) e.getValue()));
			}
		}
		return out;
	}

	private static Object field(Class<?> type, Object o, String name) throws ReflectiveOperationException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static String state(MediaPlayer player) {
		// A music object with no player yet is reported as "not loaded".
		return player == null ? "not loaded" : shadowOf(player).getState().toString();
	}

	/** A tap at x,y of the virtual screen, scaled to the program's view. */
	public static void tap(Activity act, int x, int y) {
		View view = ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		// Coordinates are scaled from the virtual screen to the view. With a 1280-wide virtual
		// screen and a 640-wide view, x 640 becomes 320.
		float fx = x * view.getWidth() / (float) javax.microedition.b.GameObject.screenWidth;
		float fy = y * view.getHeight() / (float) javax.microedition.b.GameObject.screenHeight;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fx, fy, 0));
		// The release is timed 50 ms after the press, at the same point.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, fx, fy, 0));
	}

	/** A key pressed and released. */
	public static void key(Activity act, int keyCode) {
		// The activity receives the press and then the release, as one tap of the key.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}
}
