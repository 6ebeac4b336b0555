/*
 * Sets stars, the guide flag, an item count and crystals, calls saveProgress, restarts the
 * activity and checks that each value came back. It then starts the game to see that the lesson
 * already seen stays closed and that level 1 opens its shop.
 */
package game;

import com.fenravio.main.game.GameWorld;
import com.game.scene.ShopScreen;

import org.junit.Test;

import static game.ShopTest.toGate;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What saveProgress writes (sy_kggate, kg_record) comes back after a restart. */
public class ProgressTest extends GameTest {

	@Test
	public void progressSurvivesRestart() {
		toGate(this);
		GameWorld world = GameWorld.instance;
		world.stars[0][0] = 3;
		world.stars[0][1] = 0;
		world.guideShown = true;
		GameWorld.renderer.itemCounts[5] = 4;
		GameWorld.renderer.crystals = 77;
		world.saveProgress();
		restart();
		// restart builds a new GameWorld, so the old reference would still show the values set
		// before saving.
		world = GameWorld.instance;
		assertArrayEquals(new int[] {3, 0, -1}, new int[] {world.stars[0][0], world.stars[0][1], world.stars[0][2]});
		assertTrue(world.guideShown);
		assertEquals(4, GameWorld.renderer.itemCounts[5]);
		assertEquals(77, GameWorld.renderer.crystals);
		assertEquals(1, GameWorld.screen.findKey("told0"));
		frames(3);
		tap(640, 210);
		frames(10);
		// told0 came back as 1, so no lesson message opens on the gate.
		assertNull(ShopTest.message(this));
		tap(410, 265);
		frames(2);
		// The shop is pushed over the gate at stack index 1. Level 1 can be entered because
		// stars[0][1] is 0 rather than -1.
		assertTrue(com.game.core.SceneManager.get(1) instanceof ShopScreen);
		assertEquals(1, world.level);
	}
}
