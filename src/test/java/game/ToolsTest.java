/*
 * Plays level tools through HUD taps and number keys, and checks their effects and that each use
 * costs exactly one. The first test keeps its own expected counts, decrementing them at each use
 * that should spend and comparing them with the first four itemCounts. The second test stocks shop
 * tools 4-8 before the level starts.
 */
package game;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.app.game.SpriteRegistry;
import com.fenravio.main.game.GameWorld;
import com.game.skill.Skill;
import com.game.unit.HookPlayer;
import com.game.unit.Unit;

import java.util.Arrays;

import org.junit.Test;

import static game.PlayTest.grab;
import static game.PlayTest.startFromShop;
import static game.PlayTest.toLevel;
import static game.ShopTest.has;
import static game.ShopTest.shot;
import static game.ShopTest.toShop;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** HUD tools BOMB 780,50 / TIME+ 870,50 / FINGER 960,50 / PULL 1050,50 (keys 1, 3, 7, 9); tools 4-8 from the shop. */
public class ToolsTest extends GameTest {

	/** From the hook's rest point. */
	static int distance(Unit u) {
		// This is a squared distance, enough for picking the nearest unit; for example, a unit at
		// 643,139 gives 9 + 16 = 25.
		return (u.getX() - 640) * (u.getX() - 640) + (u.getY() - 135) * (u.getY() - 135);
	}

	@Test
	public void bombTimeFingerAndPullBack() {
		toLevel(this);
		GameWorld world = GameWorld.instance;
		HookPlayer player = GameWorld.renderer;
		int[] counts = {20, 20, 20, 20};
		// bomb with nothing carried, pull with the hook back, finger with the hook out: nothing is spent
		tap(780, 50);
		tap(1050, 50);
		world.hud.lives = 70;
		tap(870, 50);
		assertEquals(80, world.hud.lives);
		counts[1]--;
		// The centre key fires the hook. FINGER tapped with the hook out spends nothing, then key
		// 9 (PULL) lands the hook and spends one.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		frames(3);
		tap(960, 50);
		key(KeyEvent.KEYCODE_9);
		frames(2);
		assertTrue(player.hook.isLanded());
		counts[3]--;
		assertArrayEquals(counts, Arrays.copyOf(player.itemCounts, 4));

		Unit target = null;
		for (Object o : SpriteRegistry.getAll()) {
			// Picks the unit nearest the rest point among those with delay over 49; delay is what
			// the grab pays into player.delay.
			Unit u = o instanceof Unit && o != player && ((Unit) o).delay > 49 ? (Unit) o : null;
			if (u != null && (target == null || distance(u) < distance(target))) {
				target = u;
			}
		}
		tap(960, 50);
		counts[2]--;
		tap(target.getX(), target.getY());
		assertFalse(player.hook.isLanded());
		assertSame(target, grab(this, true));
		assertEquals(target.delay, player.delay);

		Unit carried = grab(this, false);
		int money = player.delay;
		// Key 1 (BOMB) with an item carried clears currentItem at once. It removes the item on the
		// next frame, pays nothing and spawns the baozha effect.
		key(KeyEvent.KEYCODE_1);
		counts[0]--;
		assertNull(GameWorld.currentItem);
		frames(1);
		assertFalse(SpriteRegistry.getAll().contains(carried));
		assertEquals(money, player.delay);
		assertTrue(ScriptTest.find("baozha") instanceof Skill);
		assertArrayEquals(counts, Arrays.copyOf(player.itemCounts, 4));
	}

	/** Tools 4-8 bought before the level: one of each is used at its start, the HUD shows them, tool 4 doubles pay. */
	@Test
	public void ownedToolsTakeEffectAtLevelStart() {
		toShop(this);
		HookPlayer player = GameWorld.renderer;
		for (int i = 4; i < 9; i++) {
			player.itemCounts[i] = 1;
		}
		// Two of tool 8, so one is left after the start uses one of each.
		player.itemCounts[8] = 2;
		startFromShop(this);
		assertArrayEquals(new int[] {0, 0, 0, 0, 1}, Arrays.copyOfRange(player.itemCounts, 4, 9));
		for (int i = 4; i < 9; i++) {
			assertTrue(player.itemActive[i]);
		}
		Bitmap b = shot(this);
		assertTrue(has(b, 15, 675, 4, 4, 0x8E44AD) && has(b, 135, 675, 4, 4, 0x8E44AD) && has(b, 255, 675, 4, 4, 0x8E44AD));
		assertTrue(has(b, 1095, 65, 10, 10, 0x40C040) && has(b, 1145, 65, 10, 10, 0xE0E040));
		Unit grabbed = grab(this, true);
		assertEquals(2 * grabbed.delay, player.delay);
	}
}
