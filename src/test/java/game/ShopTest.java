/*
 * Holds the navigation and screen-reading helpers the other test classes import, and tests the
 * gate, shop, tool and buy-tool screens with them. Tests tap fixed points and step frames. They
 * then check the top scene and player fields, or capture the window and look for colours at fixed
 * points. message() and closeMessage() read and dismiss the top MessageScene, so later steps see
 * the screen beneath it.
 */
package game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.game.ScrollingText;
import com.app.game.SpriteRegistry;
import com.fenravio.main.game.GameWorld;
import com.fenravio.main.game.MessageScene;
import com.game.core.SceneManager;
import com.game.scene.BuyToolScreen;
import com.game.scene.GateScreen;
import com.game.scene.MainMenu;
import com.game.scene.ShopScreen;
import com.game.scene.ToolScreen;
import com.game.unit.HookPlayer;

import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Gate, tool shop, tool page, buy-tool page, through taps on the touch rects of src/data/ui. */
public class ShopTest extends GameTest {

	/** Main menu → START → the gate, its first lesson closed. */
	static void toGate(GameTest t) {
		t.start();
		t.frames(3);
		t.tap(640, 210);
		t.frames(10);
		closeMessage(t);
	}

	/** Gate → level 1 (unlocked) → the shop, its lesson closed. */
	static void toShop(GameTest t) {
		toGate(t);
		t.tap(190, 265);
		t.frames(10);
		closeMessage(t);
		assertTrue(t.top() instanceof ShopScreen);
	}

	/**
	 * Does nothing unless a MessageScene is on top, so callers may use it whether or not a message
	 * came up.
	 */
	static void closeMessage(GameTest t) {
		if (t.top() instanceof MessageScene) {
			t.tap(640, 150);
			t.frames(2);
		}
	}

	/** The text of the message box on top, or null. */
	static String message(GameTest t) {
		if (!(t.top() instanceof MessageScene)) {
			return null;
		}
		try {
			// textLayout is static, so it is read with get(null). Its lines are joined with no
			// separator, so a wrapped message compares as one string.
			Field f = MessageScene.class.getDeclaredField("textLayout");
			f.setAccessible(true);
			return String.join("", ((ScrollingText) f.get(null)).lines);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Bitmap shot(GameTest t) {
		// Draws the activity's decor view into a new ARGB bitmap of the same size, so coordinates
		// are in the window's own pixels.
		View root = t.game.get().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		return b;
	}

	/** Whether a pixel of the w×h area at x,y is near the colour rgb. */
	static boolean has(Bitmap b, int x, int y, int w, int h, int rgb) {
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				// Compares blue, green and red (bits 0-23, alpha ignored) and accepts a pixel when
				// every channel is under 24 away. For example, 0xF0C010 matches 0xF1C40F, but
				// 0xD8C40F does not, because its red is 25 off. An empty area gives false.
				int p = b.getPixel(i, j), d = 0;
				for (int k = 0; k < 24; k += 8) {
					d = Math.max(d, Math.abs((p >> k & 0xFF) - (rgb >> k & 0xFF)));
				}
				if (d < 24) {
					return true;
				}
			}
		}
		return false;
	}

	/** How many w×h digit cells, rightwards from x,y, show the font colour. */
	static int digits(Bitmap b, int x, int y, int w, int h, int rgb) {
		int n = 0;
		// Counting stops at the first cell without the colour, so a gap ends it. For example, 1234
		// crystals fill four 28-wide cells from x 1040.
		while (has(b, x + n * w, y, w, h, rgb)) {
			n++;
		}
		return n;
	}

	@Test
	public void gateShowsZonesStarsAndLocks() {
		toGate(this);
		// Two stars on zone 0's first level light the star points at 130 and 165 and leave 200
		// dark.
		GameWorld.instance.stars[0][0] = 2;
		frames(1);
		Bitmap b = shot(this);
		assertTrue(has(b, 130, 320, 4, 4, 0xF1C40F) && has(b, 165, 320, 4, 4, 0xF1C40F));
		assertFalse(has(b, 200, 320, 4, 4, 0xF1C40F));
		assertTrue(has(b, 105, 190, 4, 4, 0x17A589) && has(b, 325, 190, 4, 4, 0x4D5656));
		// The tab at 640,75 selects zone 2, whose first level is locked, so the level tap brings
		// up a message instead of the shop.
		tap(640, 75);
		frames(1);
		assertEquals(2, GameWorld.instance.world);
		assertTrue(has(shot(this), 545, 45, 4, 4, 0xF1C40F));
		tap(190, 265);
		frames(2);
		assertEquals("未开启", message(this));
		closeMessage(this);
		tap(200, 75);
		tap(1170, 655);
		frames(1);
		assertTrue(top() instanceof MainMenu);
		assertEquals(0, GateScreen.selectedTab);
	}

	@Test
	public void shopShowsCrystalsAndOwnedToolsAndLeadsOn() {
		toShop(this);
		HookPlayer player = GameWorld.renderer;
		player.crystals = 1234;
		frames(2);
		Bitmap b = shot(this);
		assertEquals(4, digits(b, 1040, 300, 28, 40, 0xFFE066));
		assertTrue(has(b, 281, 140, 3, 10, 0x27AE60));
		assertFalse(has(b, 521, 290, 3, 10, 0x27AE60));
		// Tool 4's owned mark at 521,290 appears only once its count is above 0.
		player.itemCounts[4] = 1;
		frames(1);
		assertTrue(has(shot(this), 521, 290, 3, 10, 0x27AE60));
		tap(880, 205);
		assertEquals(2, ((ToolScreen) top()).toolIndex);
		tap(810, 510);
		tap(170, 650);
		// The tool page closes at 810,510, and leaving the shop leaves the gate alone on the
		// stack.
		assertEquals(1, SceneManager.size());
		assertTrue(top() instanceof GateScreen);
		tap(190, 265);
		tap(1090, 650);
		frames(120);
		// After START and 120 frames, the root scene has been replaced, mode is 0 and the level
		// has spawned more than five sprites.
		assertFalse(SceneManager.get(0) instanceof GateScreen);
		assertEquals(0, GameWorld.instance.mode);
		assertTrue(SpriteRegistry.getAll().size() > 5);
	}

	@Test
	public void toolPageShowsCountAndPriceBuysAndRepairs() {
		toShop(this);
		HookPlayer player = GameWorld.renderer;
		tap(640, 355);
		frames(1);
		Bitmap b = shot(this);
		assertEquals(1, digits(b, 585, 221, 24, 32, 0xFFFFFF));
		assertEquals(3, digits(b, 547, 276, 24, 32, 0xFFFFFF));
		tap(470, 510);
		assertTrue(top() instanceof BuyToolScreen);
		tap(790, 495);
		tap(810, 510);
		assertTrue(top() instanceof ShopScreen);
		tap(640, 505);
		// Repair costs 800. 800 crystals is refused, while 801 repairs to 20 and leaves 1, so the
		// balance must exceed the price. A second try is refused because the count is no longer 0.
		player.crystals = 800;
		tap(470, 510);
		assertEquals("水晶不足", message(this));
		assertEquals(0, player.itemCounts[7]);
		closeMessage(this);
		player.crystals = 801;
		tap(470, 510);
		assertEquals("修理成功", message(this));
		assertEquals(20, player.itemCounts[7]);
		assertEquals(1, player.crystals);
		closeMessage(this);
		assertTrue(top() instanceof ShopScreen);
		tap(640, 505);
		tap(470, 510);
		assertEquals("当耐久为0的时候才能修理", message(this));
	}

	@Test
	public void buyToolPageCountsWithinCrystalsAndBuys() {
		toShop(this);
		HookPlayer player = GameWorld.renderer;
		player.crystals = 90;
		tap(640, 205);
		tap(470, 510);
		// minus twice at 0, plus five times (30 and 60 stay below 90, 90 does not), minus once: 1
		for (int x : new int[] {585, 585, 825, 825, 825, 825, 825, 585}) {
			tap(x, 305);
		}
		// Buying one at 30 takes 90 to 60, adds to the 20 TIME+ held, and returns to the tool
		// page.
		tap(490, 495);
		assertEquals(21, player.itemCounts[1]);
		assertEquals(60, player.crystals);
		assertTrue(top() instanceof ToolScreen);
		// With no crystals the buy is refused with a message. After it is closed, 790,495 leaves
		// the page with the count unchanged.
		player.crystals = 0;
		tap(470, 510);
		tap(825, 305);
		tap(490, 495);
		assertEquals("水晶不足", message(this));
		closeMessage(this);
		tap(790, 495);
		assertTrue(top() instanceof ToolScreen);
		assertEquals(21, player.itemCounts[1]);
		assertNull(message(this));
	}
}
