package javax.microedition.b;

import com.fenravio.main.game.GameWorld;
import com.fenravio.main.game.MessageScene;

/**
 * A menu screen. Clip 0 shows the sound switch on, clip 1 off.
 */
public class d extends g
{

	public d(String name) {
		this(name, 0);
	}

	public d(String name, int scale) {
		a(name, scale);
		d(javax.microedition.c.Music.on ? 0 : 1);
	}

	/**
	 * Shows the help text.
	 */
	public final void e() {
		showScene(new MessageScene(GameWorld.memoryPack.getText("help.s")), true);
	}

	/**
	 * Switches music and sound effects off or on; the shared music stops or resumes with it.
	 */
	public final void f() {
		javax.microedition.c.Music.on = !javax.microedition.c.Music.on;
		d(javax.microedition.c.Music.on ? 0 : 1);
		if (getMusic() != null) {
			if (javax.microedition.c.Music.on) {
				getMusic().resume();
			} else {
				getMusic().stop();
			}
		}
	}

}
