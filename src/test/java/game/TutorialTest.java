/*
 * Follows the lessons in the order a new player meets them. The shop lesson shows once, and the
 * level shows its goal. Lesson overlays 0, 4 and 2 then appear and are cleared by a tap or by
 * using the tool they point at. untilOverlay() steps frames until the asked type is on top.
 */
package game;

import com.fenravio.main.game.GameWorld;
import com.fenravio.main.game.MessageScene;
import com.game.scene.GateScreen;
import com.game.scene.ShopScreen;
import com.game.scene.TeachOverlay;
import com.game.unit.HookPlayer;

import org.junit.Test;

import static game.PlayTest.toLevel;
import static game.ShopTest.closeMessage;
import static game.ShopTest.has;
import static game.ShopTest.message;
import static game.ShopTest.shot;
import static game.ShopTest.toGate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The teach.s lessons, the level's lesson overlay and the first-fall, time-low hints (HUD ids as in src/data/ui/bg.txt). */
public class TutorialTest extends GameTest {

	/** Runs frames until the top scene is an overlay of the type, closing messages with a tap. */
	static void untilOverlay(GameTest t, int type) {
		// Closing any message each frame keeps it from covering the overlay; after 400 frames the
		// assertion fails.
		for (int i = 0; i < 400 && !(t.top() instanceof TeachOverlay && TeachOverlay.teachType == type); i++) {
			t.frames(1);
			closeMessage(t);
		}
		assertTrue(t.top() instanceof TeachOverlay && TeachOverlay.teachType == type);
	}

	@Test
	public void shopLessonOnceThenLevelLessonAndFirstFallHint() {
		toGate(this);
		tap(190, 265);
		frames(10);
		assertTrue(message(this).startsWith("点道具可以查看和购买"));
		closeMessage(this);
		// On the second visit the shop comes up with no lesson.
		tap(170, 650);
		assertTrue(top() instanceof GateScreen);
		tap(190, 265);
		frames(10);
		assertTrue(top() instanceof ShopScreen);
		tap(1090, 650);
		for (int i = 0; i < 300 && message(this) == null; i++) {
			frames(1);
		}
		assertTrue(message(this).startsWith("抓到360元"));
		// The goal message goes by itself within 150 frames, with no tap.
		for (int i = 0; i < 150 && message(this) != null && message(this).startsWith("抓到"); i++) {
			frames(1);
		}
		assertFalse(message(this) != null && message(this).startsWith("抓到"));
		untilOverlay(this, 0);
		frames(1);
		assertTrue(has(shot(this), 600, 400, 10, 10, 0x202840));
		HookPlayer player = GameWorld.renderer;
		// With overlay 0 up, BOMB and 1205,73 leave the overlay and the hook at rest. The tap at
		// 640,600 both closes the overlay and fires the hook.
		tap(780, 50);
		tap(1205, 73);
		frames(5);
		assertTrue(top() instanceof TeachOverlay && player.hook.isLanded());
		tap(640, 600);
		assertFalse(top() instanceof TeachOverlay || player.hook.isLanded());
		untilOverlay(this, 4);
		assertTrue(GameWorld.instance.guideShown);
		tap(640, 600);
		assertTrue(top() instanceof TeachOverlay);
		// Overlay 4 ignores 640,600 and goes only when PULL is used, which spends one (20 to 19).
		tap(1050, 50);
		frames(2);
		assertTrue(top() == null && player.hook.isLanded() && !TeachOverlay.teaching);
		assertEquals(19, player.itemCounts[3]);
	}

	/** Time 10 shows a message (a tap closes it once its 20 frames are over), time 8 the TIME+ overlay; only the first time (timeTipShown). */
	@Test
	public void timeLowHints() {
		toLevel(this);
		GameWorld world = GameWorld.instance;
		world.hud.lives = 10;
		frames(1);
		assertEquals("时间不足!", message(this));
		assertEquals(9, world.hud.lives);
		tap(640, 150);
		assertTrue(top() instanceof MessageScene);
		frames(20);
		tap(640, 150);
		assertTrue(top() == null);
		// At 8 the TIME+ overlay appears. PULL does not close it, but TIME+ does and adds 20 (8 to
		// 28).
		world.hud.lives = 8;
		untilOverlay(this, 2);
		tap(1050, 50);
		assertTrue(top() instanceof TeachOverlay);
		tap(870, 50);
		assertTrue(top() == null);
		assertEquals(28, world.hud.lives);
		world.hud.lives = 10;
		frames(2);
		assertTrue(top() == null);
	}
}
