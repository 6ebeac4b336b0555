/*
 * Ends levels on demand and checks the scenes and records that follow. timeUp sets the money and
 * leaves one unit of time, and waitFor steps frames until the expected scene is on top.
 * stars[zone][level] holds the stars earned, with -1 for a level not yet opened. Each result is
 * therefore checked both on its own entry and on the next entry turning from -1 to 0. The tests
 * cover a plain win, game over followed by retry or menu, the bonus round, the star thresholds
 * with the result credit, and the end of a zone.
 */
package game;

import com.fenravio.main.game.GameWorld;
import com.game.scene.GameOverScreen;
import com.game.scene.GateScreen;
import com.game.scene.LoadingScreen;
import com.game.scene.MainMenu;
import com.game.scene.ResultScreen;
import com.game.scene.RewardScreen;
import com.game.scene.ShopScreen;
import com.game.scene.WinScreen;
import com.game.unit.HookPlayer;

import javax.microedition.b.Scene;

import org.junit.Test;

import static game.PlayTest.grab;
import static game.PlayTest.settle;
import static game.PlayTest.toLevel;
import static game.ShopTest.closeMessage;
import static game.ShopTest.has;
import static game.ShopTest.message;
import static game.ShopTest.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The end rules of GameWorld, the win, reward, result and game-over scenes (result NEXT 640,560). */
public class LevelEndTest extends GameTest {

	/** Runs frames until a scene of the class is on top. */
	static void waitFor(GameTest t, Class<? extends Scene> scene) {
		// Gives up after 200 frames, eight seconds of game time, and lets the assert report the
		// scene's class name.
		for (int i = 0; i < 200 && !scene.isInstance(t.top()); i++) {
			t.frames(1);
		}
		assertTrue(scene.getName(), scene.isInstance(t.top()));
	}

	/** The money reached when the time runs out. */
	void timeUp(int money) {
		GameWorld.renderer.delay = money;
		// hud.lives is the time counter the HUD runs down, so setting it to 1 makes the time run
		// out within the frames that waitFor steps.
		GameWorld.instance.hud.lives = 1;
	}

	@Test
	public void targetReachedWinsStarsAndOpensNextShop() {
		toLevel(this);
		GameWorld world = GameWorld.instance;
		// 500 is above the level's target of 360, so the level is won with one star and level 1
		// opens.
		timeUp(500);
		waitFor(this, WinScreen.class);
		assertEquals(1, world.stars[0][0]);
		assertEquals(0, world.stars[0][1]);
		waitFor(this, ResultScreen.class);
		frames(1);
		assertTrue(has(shot(this), 480, 125, 4, 4, 0xF1C40F));
		assertEquals(1, world.level);
		tap(640, 560);
		assertTrue(top() instanceof ShopScreen);
	}

	@Test
	public void targetMissedGameOverRetryOrMenu() {
		toLevel(this);
		// 359 is one short of the 360 target, so no star is earned and level 1 stays at -1.
		timeUp(359);
		waitFor(this, GameOverScreen.class);
		assertEquals(0, GameWorld.instance.stars[0][0]);
		assertEquals(-1, GameWorld.instance.stars[0][1]);
		// RETRY restarts the same level with the time reset to 80 and the money to 0.
		tap(490, 450);
		assertTrue(top() instanceof LoadingScreen);
		assertEquals(80, GameWorld.instance.hud.lives);
		assertEquals(0, GameWorld.renderer.delay);
		settle(this);
		timeUp(0);
		waitFor(this, GameOverScreen.class);
		tap(790, 450);
		assertTrue(top() instanceof MainMenu);
	}

	@Test
	public void bonusRoundAfterRuleHintThenResultCreditsShots() {
		toLevel(this);
		GameWorld world = GameWorld.instance;
		HookPlayer player = GameWorld.renderer;
		// 720 is twice the 360 target. The time is not ended here, and a rule hint appears before
		// the reward.
		player.delay = 720;
		frames(2);
		assertTrue(message(this).startsWith("如果本关卡中"));
		frames(20);
		closeMessage(this);
		assertTrue(top() instanceof RewardScreen);
		assertEquals(3, world.stars[0][0]);
		waitFor(this, LoadingScreen.class);
		// Mode 1 is the bonus round, and it gets 28 units of time instead of 80.
		assertEquals(1, world.mode);
		assertEquals(28, world.hud.lives);
		settle(this);
		int crystals = player.crystals;
		grab(this, true);
		assertEquals(1, player.shotCount);
		world.hud.lives = 1;
		waitFor(this, WinScreen.class);
		waitFor(this, ResultScreen.class);
		assertEquals(3, world.stars[0][0]);
		tap(640, 560);
		// With one shot made, the result credits 1 + 8 crystals.
		assertEquals(crystals + 1 + 8, player.crystals);
	}

	/** 2 stars above target + 800 (result bonus 5); the tenth level unlocks the next zone and runs teach.s (teach=3); starting a stage at level 10 opens the gate. */
	@Test
	public void starRulesCreditsAndZoneEnd() {
		toLevel(this);
		GameWorld world = GameWorld.instance;
		HookPlayer player = GameWorld.renderer;
		world.level = 3;
		// Money of 2501 against a target of 1700 is 801 above it, more than 800, which gives two
		// stars. NEXT then adds the 5-crystal bonus.
		world.hud.scoreValue = 1700;
		int crystals = player.crystals;
		timeUp(2501);
		waitFor(this, ResultScreen.class);
		assertEquals(2, world.stars[0][3]);
		assertEquals(0, world.stars[0][4]);
		tap(640, 560);
		assertEquals(crystals + 5, player.crystals);
		world.level = 9;
		tap(1090, 650);
		settle(this);
		assertEquals(5300, world.hud.scoreValue);
		// 6100 is exactly 800 above the 5300 target, not more, so only one star. The crystals stay
		// at the earlier +5, with no second bonus.
		timeUp(6100);
		waitFor(this, ResultScreen.class);
		// Level 9 is the tenth level, so zone 1's first level opens with 0 while its second stays
		// at -1.
		assertEquals(1, world.stars[0][9]);
		assertEquals(0, world.stars[1][0]);
		assertEquals(-1, world.stars[1][1]);
		tap(640, 560);
		assertEquals(crystals + 5, player.crystals);
		frames(3);
		assertTrue(message(this).startsWith("本区域全部完成"));
		closeMessage(this);
		frames(2);
		Scene gate = top();
		assertTrue(gate instanceof GateScreen);
		assertEquals(10, world.level);
		// Starting a stage at level 10 pushes a fresh GateScreen instead of a level.
		world.startLevel(0);
		assertTrue(top() instanceof GateScreen && top() != gate);
	}
}
