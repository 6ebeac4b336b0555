package game;

import com.game.scene.MainMenu;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends GameTest {

	@Test
	public void gameStartsOnMainMenu() {
		start();
		frames(5);
		assertTrue(top() instanceof MainMenu);
	}
}
