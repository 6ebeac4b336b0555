/*
 * Menu act screen whose shown clip follows the global sound switch; it can push a help message
 * scene and flip the switch, pausing or resuming the shared music.
 */
package javax.microedition.b;

import com.fenravio.main.game.GameWorld;
import com.fenravio.main.game.MessageScene;

/**
 * A menu screen. Clip 0 shows the sound switch on, clip 1 off.
 */
public class MenuScreen extends ActScreen
{

	public MenuScreen(String name) {
		this(name, 0);
	}

	public MenuScreen(String name, int scale) {
		loadAct(name, scale);
		setActionIndex(javax.microedition.c.Music.on ? 0 : 1);
	}

	/**
	 * Shows the help text.
	 */
	public final void showHelp() {
		showScene(new MessageScene(GameWorld.memoryPack.getText("help.s")), true);
	}

	/**
	 * Switches music and sound effects off or on; the shared music stops or resumes with it.
	 */
	public final void toggleSound() {
		javax.microedition.c.Music.on = !javax.microedition.c.Music.on;
		setActionIndex(javax.microedition.c.Music.on ? 0 : 1);
		// The shared music exists only after some scene has called setMusic, hence the null check.
		if (getMusic() != null) {
			if (javax.microedition.c.Music.on) {
				getMusic().resume();
			} else {
				getMusic().stop();
			}
		}
	}

}
