/*
 * Drives the scene stack from the main menu. A popup shown with true stacks above the menu, and
 * close() returns to it. showScene without the flag replaces the whole stack, so closing that
 * scene empties it.
 */
package game;

import com.fenravio.main.game.MessageScene;
import com.game.core.SceneManager;
import com.game.scene.GateScreen;
import com.game.scene.MainMenu;

import javax.microedition.b.MessageBox;
import javax.microedition.b.Scene;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The scene stack over the root: a switch replaces it, a popup overlays it, close() pops the top. */
public class SceneStackTest extends GameTest {

	@Test
	public void switchReplacesPopupOverlaysAndClosePops() {
		start();
		Scene menu = top();
		assertTrue(menu instanceof MainMenu);
		MessageScene popup = new MessageScene("t3");
		Scene.showScene(popup, true);
		assertEquals(2, SceneManager.size());
		assertSame(popup, top());
		assertSame(menu, SceneManager.getPrevious());
		popup.close();
		assertSame(menu, top());
		// Unlike the MessageScene popup, a MessageBox shown the same way does not leave itself on
		// top: after one frame the menu is on top again.
		Scene.showScene(new MessageBox(), true);
		frames(1);
		assertSame(menu, top());
		GateScreen gate = new GateScreen();
		Scene.showScene(gate);
		assertEquals(1, SceneManager.size());
		assertSame(gate, top());
		gate.close();
		assertTrue(Scene.isStackEmpty());
	}
}
