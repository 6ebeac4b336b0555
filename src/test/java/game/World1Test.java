/*
 * Enters zone 2's first level, which sets world to 1. It then checks the screen for the ripple
 * band and the bubbles, and steps bubble entries read by reflection from GameWorld. The @After
 * resets the static gate tab before later tests.
 */
package game;

import android.graphics.Bitmap;

import com.fenravio.main.game.GameWorld;
import com.game.scene.GateScreen;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import static game.PlayTest.settle;
import static game.ShopTest.closeMessage;
import static game.ShopTest.has;
import static game.ShopTest.shot;
import static game.ShopTest.toGate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Zone 2 (world 1) draws the rising bubbles (paopao.png, c0e8ff) and the water ripple (c0f0ff, y 170-178). */
public class World1Test extends GameTest {

	@Test
	public void worldOneShowsBubblesAndRipple() throws Exception {
		toGate(this);
		GameWorld world = GameWorld.instance;
		world.stars[1][0] = 0;
		tap(420, 75);
		tap(190, 265);
		frames(10);
		closeMessage(this);
		world.guideShown = true;
		tap(1090, 650);
		settle(this);
		assertEquals(1, world.world);
		assertNotNull(world.ripple);
		frames(60);
		Bitmap b = shot(this);
		for (int x = 20; x < 1280; x += 100) {
			assertTrue(has(b, x, 168, 1, 12, 0xC0F0FF));
		}
		assertTrue(has(b, 0, 300, 1280, 400, 0xC0E8FF));
		// Reaches the Vector named bubbles inside the object held in GameWorld's bubbles field;
		// each entry is an int array whose index 1 is y.
		Field f = GameWorld.class.getDeclaredField("bubbles"), v = f.getType().getDeclaredField("bubbles");
		f.setAccessible(true);
		v.setAccessible(true);
		Vector bubbles = (Vector) v.get(f.get(world));
		int[] bubble = (int[]) bubbles.lastElement();
		int y = bubble[1];
		frames(3);
		assertTrue(bubble[1] <= y - 9);
		// a bubble passing the top is removed without skipping the one after it
		int[] next = {0, 400, 3, 0};
		bubbles.clear();
		bubbles.add(new int[] {0, 91, 3, 0});
		bubbles.add(next);
		frames(1);
		// The entry at y 91 leaves the top this frame. The next one must still move from 400 to
		// 397, so removing an entry does not skip the entry after it.
		assertEquals(397, next[1]);
	}

	/** The gate's selected zone is kept for the next activity in this JVM. */
	@After
	public void leaveWorldOne() {
		GateScreen.selectedTab = 0;
	}
}
