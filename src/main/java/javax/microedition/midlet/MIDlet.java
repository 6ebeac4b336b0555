/*
 * Activity base that runs a fixed-period frame loop on the main thread. Each tick steps the root
 * scene, paints it and then every SceneManager scene into one offscreen bitmap, and asks a custom
 * view to draw that bitmap stretched to its own size. Android keys and touches are turned into
 * scene key codes and virtual-screen coordinates and sent to the top scene. startApp, run from
 * onCreate, must call setScreenSize and setRootScene before any frame draws. The static instance
 * set in onCreate backs the asset, file and system lookups used elsewhere.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.fenravio.main.game.MessageScene;
import com.game.core.SceneManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.b.Graphics;
import javax.microedition.b.GameObject;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;
import javax.microedition.b.Scene;
import javax.purchase.ExitDialog;
import javax.purchase.PurchaseManager;

/**
 * The program: a virtual screenWidth x screenHeight screen painted each frame into an offscreen bitmap that a view
 * shows scaled; taps and keys go to the top scene.
 */
public abstract class MIDlet extends Activity
{

	/**
	 * Set in onCreate before startApp, so static helpers such as openAsset work only from then on.
	 */
	private static MIDlet instance;
	/**
	 * Frames and input callbacks both run on the main looper, so they never interleave.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long period = 50;
	private Scene root;
	private Bitmap screen;
	private Graphics graphics;
	private View view;
	private boolean running;

	private final Runnable frame = new Runnable() {
		public void run() {
			if (running) {
				paintFrame();
				// Reposting after painting makes period the gap after each frame: a 30 ms frame
				// with a period of 50 starts frames about 80 ms apart.
				handler.postDelayed(this, period);
			}
		}
	};

	/**
	 * Start hook, run once from onCreate.
	 */
	public abstract void startApp();

	public static MIDlet getInstance() {
		return instance;
	}

	/**
	 * Frame period in ms.
	 */
	public final void setFramePeriod(long ms) {
		this.period = ms;
	}

	/**
	 * Virtual screen size.
	 */
	public final void setScreenSize(int width, int height) {
		GameObject.screenWidth = width;
		GameObject.screenHeight = height;
		// Calling this again replaces the bitmap and the Graphics, and the view then shows the new
		// bitmap.
		this.screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		this.graphics = new Graphics(this.screen);
	}

	/**
	 * Root scene, painted under the stacked ones.
	 */
	public final void setRootScene(Scene scene) {
		this.root = scene;
	}

	/**
	 * The whole asset (leading '/' dropped), or null when it is missing.
	 */
	public static InputStream openAsset(String path) {
		try {
			// Asset paths are relative, so "/img/a.png" opens "img/a.png".
			InputStream in = instance.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the asset fully into memory before returning it.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Whether the asset dir/name exists.
	 */
	public static boolean assetExists(String dir, String name) {
		// Joins with exactly one slash: ("img", "/a.png") and ("img/", "a.png") both give
		// "img/a.png".
		InputStream in = openAsset(dir + (dir.endsWith("/") ? "" : "/") + (name.startsWith("/") ? name.substring(1) : name));
		return in != null;
	}

	/**
	 * The virtual screen.
	 */
	public static Rectangle getScreenRect() {
		return new Rectangle(0, 0, GameObject.screenWidth, GameObject.screenHeight);
	}

	/**
	 * Quits: finishes the activity and ends the process (not under Robolectric).
	 */
	public static void quit() {
		instance.finish();
		if (!"robolectric".equals(Build.FINGERPRINT)) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Vibrates: pattern of wait/buzz times in ms.
	 */
	public final void vibrate(int[] pattern) {
		try {
			long[] times = new long[pattern.length];
			for (int i = 0; i < pattern.length; i++) {
				times[i] = pattern[i];
			}
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(times, -1);
		} catch (Exception e) {
			javax.microedition.a.Logger.log("MIDlet", "vibrate: " + e);
		}
	}

	/**
	 * Asks whether to quit.
	 */
	public void confirmExit() {
		// The dialog is created on the UI thread, as Android views require.
		runOnUiThread(new Runnable() {
			public void run() {
				new ExitDialog().showExitConfirm();
			}
		});
	}

	/**
	 * About page.
	 */
	public void showAbout() {
		Scene.showScene(new MessageScene(javax.microedition.a.a.d()), true);
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		instance = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.view = new Screen(this);
		setContentView(this.view);
		javax.microedition.a.a.a();
		PurchaseManager.init();
		// The frame loop starts only after startApp returns, so set-up finishes before any step or
		// paint.
		startApp();
		this.running = true;
		this.handler.post(this.frame);
	}

	@Override
	protected void onDestroy() {
		this.running = false;
		// Removing the pending callback stops the loop; the cleared flag also keeps any frame that
		// still runs from reposting.
		this.handler.removeCallbacks(this.frame);
		super.onDestroy();
	}

	/**
	 * One frame: root tick, then root and stacked scenes painted bottom to top.
	 */
	private void paintFrame() {
		// No frame is drawn until both setScreenSize and setRootScene have been called.
		if (this.root == null || this.graphics == null) {
			return;
		}
		// Only the root is stepped here; stacked scenes are painted but not stepped.
		this.root.step();
		// Replaces whatever clip a scene left from the previous frame.
		this.graphics.setClip(0, 0, GameObject.screenWidth, GameObject.screenHeight);
		this.root.paint(this.graphics);
		for (int i = 0; i < SceneManager.size(); i++) {
			SceneManager.get(i).paint(this.graphics);
		}
		// Schedules onDraw, which copies the finished bitmap to the view.
		this.view.invalidate();
	}

	private Scene top() {
		Scene scene = SceneManager.top();
		// With no stacked scene, input goes to the root.
		return scene != null ? scene : this.root;
	}

	/**
	 * Android keys as the key codes the scenes test; 0 = not used.
	 */
	private static int code(int keyCode) {
		// Digit keys map to their ASCII codes, for example KEYCODE_5 to 53 for '5'; centre and
		// enter share that code.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_5:
			return 53;
		case KeyEvent.KEYCODE_BACK:
			return 7;
		case KeyEvent.KEYCODE_1:
			return 49;
		case KeyEvent.KEYCODE_3:
			return 51;
		case KeyEvent.KEYCODE_7:
			return 55;
		case KeyEvent.KEYCODE_9:
			return 57;
		}
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int code = code(keyCode);
		// Unmapped keys get default handling; Back is mapped, so while a scene exists it reaches
		// the scene instead of closing the activity.
		if (code == 0 || top() == null) {
			return super.onKeyDown(keyCode, event);
		}
		top().keyPressed(code);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int code = code(keyCode);
		if (code == 0 || top() == null) {
			return super.onKeyUp(keyCode, event);
		}
		top().keyReleased(code);
		return true;
	}

	/**
	 * Shows the offscreen bitmap scaled to the view; a tap goes to the top scene in virtual
	 * coordinates.
	 */
	private final class Screen extends View
	{

		Screen(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (screen != null) {
				// Stretched to the view without keeping the aspect ratio.
				canvas.drawBitmap(screen, null, new Rect(0, 0, getWidth(), getHeight()), null);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && top() != null) {
				// Falls back to the virtual size before layout so the scaling never divides by
				// zero.
				int w = getWidth() > 0 ? getWidth() : GameObject.screenWidth;
				int h = getHeight() > 0 ? getHeight() : GameObject.screenHeight;
				// A view 960 wide over a 240-wide screen maps a tap at x 480 to 120.
				top().pointerPressed(new Point((int) (event.getX() * GameObject.screenWidth / w), (int) (event.getY() * GameObject.screenHeight / h)));
			}
			// Only ACTION_DOWN is forwarded; returning true keeps the gesture, so moves and
			// releases arrive but are ignored.
			return true;
		}
	}
}
