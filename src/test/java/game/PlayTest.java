/*
 * Plays level 1-1 through real frames and input. The helpers reach the shop, start the level with
 * the lessons marked seen, settle until the level script is idle with nothing covering the field,
 * count screen pixels of a colour, and launch the hook until something is caught. They are static
 * and take a GameTest, so LevelEndTest and PauseTest reuse them. The tests check that loading
 * waits for a late map and that a level loads, swings, runs its time down and pays for a caught
 * item.
 */
package game;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.app.game.SpriteRegistry;
import com.app.game.TileMap;
import com.fenravio.main.game.GameWorld;
import com.game.scene.LoadingScreen;
import com.game.unit.HookPlayer;
import com.game.unit.Unit;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import static game.ShopTest.closeMessage;
import static game.ShopTest.has;
import static game.ShopTest.shot;
import static game.ShopTest.toShop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Level 1-1 started from the shop (START 1090,650); the playfield is HUD touch id 5. */
public class PlayTest extends GameTest {

	/** Runs frames, closing the messages that open, until the level's script is done and nothing covers the field. */
	static void settle(GameTest t) {
		// Runs up to 400 frames, calling closeMessage every frame so the messages the level script
		// opens do not block it.
		for (int i = 0; i < 400 && (t.top() != null || !GameWorld.screen.isActive()); i++) {
			t.frames(1);
			closeMessage(t);
		}
		assertTrue(t.top() == null && GameWorld.screen.isActive());
	}

	/** Shop → level 1-1, with its lessons already seen (the flags the lessons set). */
	static void toLevel(GameTest t) {
		toShop(t);
		startFromShop(t);
	}

	static void startFromShop(GameTest t) {
		GameWorld.instance.guideShown = true;
		// The label and guideShown mark the lessons as seen, so the level starts without tutorial
		// messages.
		GameWorld.screen.setLabel("tutor", 1);
		t.tap(1090, 650);
		settle(t);
	}

	/** The number of pixels near the colour rgb in the w×h area at x,y of the screen. */
	static int pixels(GameTest t, int x, int y, int w, int h, int rgb) {
		// A single screenshot serves the whole count, and each pixel is tested with has() on a 1×1
		// area.
		Bitmap b = shot(t);
		int n = 0;
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				n += has(b, i, j, 1, 1, rgb) ? 1 : 0;
			}
		}
		return n;
	}

	/**
	 * Launches (OK key) when the hook is back, each time after a different part of its swing, until an item is carried
	 * (reelIn false) or reeled in and paid; returns that item.
	 */
	static Unit grab(GameTest t, boolean reelIn) {
		HookPlayer hook = GameWorld.renderer;
		Unit grabbed = null;
		// Loops until the money changes (reelIn) or an item is carried, for at most 900 frames. A
		// launch happens only while the hook is landed and nothing covers the field. The wait
		// before each launch is n*5%24 frames, giving 0, 5, 10, 15, 20, then 1, 6 and so on, so
		// each try releases the hook at another point of its swing.
		for (int i = 0, n = 0, wait = 0, money = hook.delay; i < 900 && (reelIn ? hook.delay == money : grabbed == null); i++) {
			if (hook.hook.isLanded() && t.top() == null && wait++ >= n * 5 % 24) {
				t.key(KeyEvent.KEYCODE_DPAD_CENTER);
				n++;
				wait = 0;
			}
			t.frames(1);
			// Once currentItem has been seen it is kept, so a later null does not lose the item.
			grabbed = GameWorld.currentItem != null ? GameWorld.currentItem : grabbed;
		}
		assertNotNull(grabbed);
		if (reelIn) {
			// One more frame lets the paid item leave the sprite registry.
			t.frames(1);
			assertFalse(SpriteRegistry.getAll().contains(grabbed));
		}
		return grabbed;
	}

	/** A map not ready by the bar's 40th frame: the loading ends once it is ready. */
	@Test
	public void loadingEndsWhenTheMapIsReadyLate() throws Exception {
		toShop(this);
		GameWorld.instance.guideShown = true;
		GameWorld.screen.setLabel("tutor", 1);
		tap(1090, 650);
		// Reflection reaches TileMap's private finished flag on GameWorld.levelStats.
		Field finished = TileMap.class.getDeclaredField("finished");
		finished.setAccessible(true);
		// The flag is forced false each frame for 45 frames, past the bar's 40th frame, so the
		// loading screen must still be up.
		for (int i = 0; i < 45; i++) {
			finished.setBoolean(GameWorld.levelStats, false);
			frames(1);
		}
		assertTrue(top() instanceof LoadingScreen);
		finished.setBoolean(GameWorld.levelStats, true);
		settle(this);
	}

	@Test
	public void levelLoadsSwingsGrabsAndPays() {
		toShop(this);
		GameWorld.instance.guideShown = true;
		GameWorld.screen.setLabel("tutor", 1);
		tap(1090, 650);
		frames(10);
		assertTrue(top() instanceof LoadingScreen);
		// A patch of the loading bar's dark colour near the lower left shows that the loading
		// screen was painted.
		assertTrue(has(shot(this), 20, 600, 60, 80, 0x051334));
		settle(this);
		HookPlayer hook = GameWorld.renderer;
		int items = 0;
		for (Object o : SpriteRegistry.getAll()) {
			// Items are the units other than the hook whose value, delay, is above 0.
			items += o instanceof Unit && o != hook && ((Unit) o).delay > 0 ? 1 : 0;
		}
		assertTrue(items >= 11);
		GameWorld world = GameWorld.instance;
		assertEquals(360, world.hud.scoreValue);
		assertEquals(0, world.world + world.level + hook.delay);
		// HUD: target and money (number font), zone and level, the time left (white fonts, top right)
		int lives = world.hud.lives, cash = pixels(this, 90, 77, 110, 34, 0xFFE066), time = pixels(this, 1113, 8, 52, 30, 0xFFFFFF);
		assertTrue(pixels(this, 90, 20, 70, 34, 0xFFE066) > 0 && pixels(this, 5, 120, 60, 26, 0xFFFFFF) > 0);
		Set<Integer> steps = new HashSet<>();
		for (int i = 0; i < 30; i++) {
			frames(1);
			steps.add(hook.hook.getStep());
		}
		assertTrue(steps.size() > 3);
		// Thirty frames, 1.2 seconds of play, take two units off the time.
		assertEquals(lives - 2, world.hud.lives);
		assertTrue(pixels(this, 1113, 8, 52, 30, 0xFFFFFF) != time);
		// 640,600 is on the playfield, touch id 5, so the tap launches the hook.
		tap(640, 600);
		assertFalse(hook.hook.isLanded());
		Unit grabbed = grab(this, true);
		// The money started at 0, so after one paid item it equals that item's value.
		assertEquals(grabbed.delay, hook.delay);
		assertTrue(pixels(this, 90, 77, 110, 34, 0xFFE066) != cash);
	}
}
