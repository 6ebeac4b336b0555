package javax.microedition.b;

import com.game.core.SceneManager;

public abstract class s extends o
{

	static javax.microedition.c.Music bn;
	static javax.microedition.c.SoundEffect bo = new javax.microedition.c.SoundEffect();
	private boolean a_4;
	private int c_3;
	private s b_3;

	{
		// Starts at 140; Q() sets it to -1.
		this.c_3 = 140;
	}

	protected static void R() {
		bo.play();
	}


	public static javax.microedition.c.Music getMusic() {
		return bn;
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
	public static boolean V() {
		return SceneManager.size() <= 0;
	}

	public static void X() {
	}

	public static void Y() {
	}


	public static void a(s screen) {
		a(screen, false);
	}

	/**
	 * The scene is pushed before the previous one is read, so b_3 holds the scene just below it.
	 */
	public static void a(s screen, boolean flag) {
		SceneManager.push(screen, flag);
		screen.b_3 = SceneManager.getPrevious();
	}

	/**
	 * A single shared bn is reused and given the new key instead of being recreated.
	 */
	public static javax.microedition.c.Music e(String key) {
		if (bn == null) {
			bn = new javax.microedition.c.Music(key);
		} else {
			bn.setTrack(key);
		}
		return bn;
	}


	public final int P() {
		return this.c_3;
	}

	public final void Q() {
		this.c_3 = -1;
	}

	/**
	 * Clears the flag and pops SceneManager's top scene.
	 */
	public final void W() {
		this.a_4 = false;
		SceneManager.pop();
	}

	public void a(int ticks) {
	}

	public void a(Graphics g) {
	}

	public boolean a(Point point) {
		return false;
	}

	public void b(int keyCode) {
	}

	public void d() {
	}


	public final void f(boolean paused) {
		this.a_4 = paused;
	}


}
