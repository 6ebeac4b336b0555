/*
 * Base for stacked scenes: subclasses override paint, step and the input handlers, whose defaults
 * do nothing or leave a tap unhandled. Static helpers push scenes onto SceneManager, remember the
 * scene beneath, and hold one music player and one click effect shared by all scenes. close pops
 * whatever is on top of SceneManager, not necessarily this scene.
 */
package javax.microedition.b;

import com.game.core.SceneManager;

public abstract class Scene extends GameObject
{

	static javax.microedition.c.Music sharedMusic;
	/**
	 * Created at class load, so the click sound asset is opened when Scene is first used.
	 */
	static javax.microedition.c.SoundEffect clickSound = new javax.microedition.c.SoundEffect();
	private boolean paused;
	private int c_3;
	private Scene previousScene;

	{
		// Starts at 140; Q() sets it to -1.
		this.c_3 = 140;
	}

	protected static void playClickSound() {
		clickSound.play();
	}


	public static javax.microedition.c.Music getMusic() {
		return sharedMusic;
	}

	public static boolean T() {
		return false;
	}

	public static boolean U() {
		return false;
	}

	/**
	 * True when no scenes remain.
	 */
	public static boolean isStackEmpty() {
		return SceneManager.size() <= 0;
	}

	public static void X() {
	}

	public static void Y() {
	}


	public static void showScene(Scene screen) {
		showScene(screen, false);
	}

	/**
	 * The scene is pushed before the previous one is read, so previousScene holds the scene just below it.
	 */
	public static void showScene(Scene screen, boolean flag) {
		SceneManager.push(screen, flag);
		screen.previousScene = SceneManager.getPrevious();
	}

	/**
	 * A single sharedMusic is reused and given the new key instead of being recreated.
	 */
	public static javax.microedition.c.Music setMusic(String key) {
		// The first call builds it with looping on, as Music(String) does.
		if (sharedMusic == null) {
			sharedMusic = new javax.microedition.c.Music(key);
		} else {
			sharedMusic.setTrack(key);
		}
		return sharedMusic;
	}


	public final int P() {
		return this.c_3;
	}

	public final void Q() {
		this.c_3 = -1;
	}

	/**
	 * Clears the paused flag and pops SceneManager's top scene.
	 */
	public final void close() {
		this.paused = false;
		SceneManager.pop();
	}

	public void keyReleased(int keyCode) {
	}

	public void paint(Graphics g) {
	}

	public boolean pointerPressed(Point point) {
		// Returns whether the tap was consumed; MIDlet's touch handler ignores the value.
		return false;
	}

	public void keyPressed(int keyCode) {
	}

	public void step() {
	}


	public final void setPaused(boolean paused) {
		this.paused = paused;
	}


}
