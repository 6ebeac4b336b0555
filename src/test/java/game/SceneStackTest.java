package game;

import com.fenravio.main.game.MessageScene;
import com.game.core.SceneManager;
import com.game.scene.GateScreen;
import com.game.scene.MainMenu;

import javax.microedition.b.n;
import javax.microedition.b.s;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The scene stack over the root: a switch replaces it, a popup overlays it, W() pops the top. */
public class SceneStackTest extends GameTest {

	@Test
	public void switchReplacesPopupOverlaysAndWPops() {
		start();
		s menu = top();
		assertTrue(menu instanceof MainMenu);
		MessageScene popup = new MessageScene("t3");
		s.a(popup, true);
		assertEquals(2, SceneManager.size());
		assertSame(popup, top());
		assertSame(menu, SceneManager.getPrevious());
		popup.W();
		assertSame(menu, top());
		s.a(new n(), true);
		frames(1);
		assertSame(menu, top());
		GateScreen gate = new GateScreen();
		s.a(gate);
		assertEquals(1, SceneManager.size());
		assertSame(gate, top());
		gate.W();
		assertTrue(s.V());
	}
}
