/*
 * Pauses a running level with the HUD button and with the back key, then walks through the four
 * pause items: resume, restart, sound and back to the gate. hud.lives, the time counter, is
 * sampled to show that pausing stops it and resuming starts it again. world.mode is switched to
 * show that restart is refused in mode 1.
 */
package game;

import android.view.KeyEvent;

import com.fenravio.main.game.GameWorld;
import com.game.scene.GateScreen;
import com.game.scene.LoadingScreen;
import com.game.scene.PauseScreen;

import org.junit.Test;

import static game.PlayTest.settle;
import static game.PlayTest.toLevel;
import static game.ShopTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** HUD PAUSE (1205,73) or the back key; pause ids 0-3 at 640,235 / 335 / 435 / 535. */
public class PauseTest extends GameTest {

	@Test
	public void pauseResumeSoundRestartAndBackToGate() {
		toLevel(this);
		GameWorld world = GameWorld.instance;
		tap(1205, 73);
		assertTrue(top() instanceof PauseScreen);
		int lives = world.hud.lives;
		// Forty frames on the pause screen leave the time unchanged.
		frames(40);
		assertEquals(lives, world.hud.lives);
		tap(640, 235);
		assertNull(top());
		frames(40);
		assertTrue(world.hud.lives < lives);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(top() instanceof PauseScreen);
		tap(640, 435);
		assertFalse(javax.microedition.c.Music.on);
		tap(640, 435);
		assertTrue(javax.microedition.c.Music.on);
		// The money is set to 250 so the restart can be seen clearing it to 0.
		GameWorld.renderer.delay = 250;
		tap(640, 335);
		assertTrue(top() instanceof LoadingScreen);
		assertEquals(80, world.hud.lives);
		assertEquals(0, GameWorld.renderer.delay);
		settle(this);
		world.mode = 1;
		tap(1205, 73);
		tap(640, 335);
		// In mode 1, restart shows this message instead of reloading the level.
		assertEquals("本模式不可从新开始", message(this));
		world.mode = 0;
		// 640,150 closes the message and leaves the pause screen on top.
		tap(640, 150);
		assertTrue(top() instanceof PauseScreen);
		tap(640, 535);
		assertTrue(top() instanceof GateScreen);
	}
}
