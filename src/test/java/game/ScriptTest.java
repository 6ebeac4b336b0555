/*
 * Runs level 1-1 through its script and checks what the script leaves behind: messages, screen
 * shake, spawned sprites and where they sit, tool counts and the lesson overlay. Further tests
 * feed ScriptInterpreter single lines against the mouse sprite, and follow the mouse until it
 * turns back. Helpers from ShopTest and PlayTest reach the shop or the level.
 */
package game;

import com.app.game.ScriptInterpreter;
import com.app.game.Sprite;
import com.app.game.SpriteRegistry;
import com.fenravio.main.game.GameWorld;
import com.game.scene.TeachOverlay;
import com.game.skill.Skill;
import com.game.unit.HookPlayer;
import com.game.unit.Unit;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import static game.PlayTest.toLevel;
import static game.ShopTest.closeMessage;
import static game.ShopTest.has;
import static game.ShopTest.message;
import static game.ShopTest.shot;
import static game.ShopTest.toShop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Level 1-1's script (src/data/0.z1/0.ms) drives the map and its items. */
public class ScriptTest extends GameTest {

	/** The first stage sprite whose name is given, or null. */
	static Sprite find(String name) {
		for (Object o : SpriteRegistry.getAll()) {
			// A sprite matches on the text before ':' in its toString(), so "star" misses a
			// "starfish:" entry; the first match in registry order wins.
			if (o.toString().startsWith(name + ":")) {
				return (Sprite) o;
			}
		}
		return null;
	}

	@Test
	public void levelScriptDrivesMapAndItems() {
		toShop(this);
		GameWorld.instance.guideShown = true;
		tap(1090, 650);
		Set<String> messages = new HashSet<>();
		boolean shaken = false;
		// Steps at most 400 frames until the lesson overlay is on top. Each message text is
		// collected and the message closed so that play goes on. A shake is any frame where
		// levelStats' y leaves 0.
		for (int i = 0; i < 400 && !(top() instanceof TeachOverlay); i++) {
			frames(1);
			shaken |= GameWorld.levelStats.getPosition().y != 0;
			if (message(this) != null) {
				messages.add(message(this));
				closeMessage(this);
			}
		}
		assertTrue(messages.contains("抓到360元就能过关！") && messages.contains("送你一个加时道具！"));
		assertTrue(shaken);
		assertTrue(find("mouse") instanceof Unit);
		assertTrue(find("star") instanceof Skill && find("star").getY() < 400);
		// Sprite 7 from GameWorld's id lookup must be the very object named spark, which ties the
		// script's number to the name.
		Sprite spark = GameWorld.findSprite(7);
		assertTrue(spark instanceof Skill && spark == find("spark"));
		assertTrue(spark.getX() > 200);
		assertEquals(1, spark.getActionId());
		HookPlayer player = GameWorld.renderer;
		assertEquals(player.getX(), find("glow").getX());
		assertEquals(player.getY() - 40, find("glow").getY());
		// 21 is the starting 20 TIME+ (see ToolsTest's counts) plus the one the script hands out.
		assertEquals(21, player.itemCounts[1]);
		assertEquals(0, TeachOverlay.teachType);
		tap(640, 600);
		assertTrue(top() == null && !TeachOverlay.teaching);
	}

	/** Level 1-1's map is taller than the screen and drawn through the tile buffer: -102 pans the ground over the sky, -103 back. */
	@Test
	public void panMovesTheMapThroughTheBuffer() {
		toShop(this);
		GameWorld.instance.guideShown = true;
		tap(1090, 650);
		boolean panned = false;
		for (int i = 0; i < 100 && !panned; i++) {
			frames(1);
			// Polls up to 100 frames for a frame with no scene on top where 300,100 shows the
			// ground colour; 60 frames later that pixel must show the sky colour again.
			panned = top() == null && has(shot(this), 300, 100, 1, 1, 0x8B5A2B);
		}
		assertTrue(panned);
		frames(60);
		assertTrue(has(shot(this), 300, 100, 1, 1, 0x87CEEB));
	}

	/** The mouse's script reads its value (field 4); an effect it spawns at 0;0 sits on it, walks a path of two points a step a draw, and takes a path of none. */
	@Test
	public void itemScriptReadsValueAndItsEffectWalksAPath() {
		toLevel(this);
		Unit mouse = (Unit) find("mouse");
		mouse.delay = 0;
		assertEquals(0, mouse.script.findKey("value"));
		assertEquals(0, mouse.delay);
		// Opcode 12 spawns the named effect, which is the newest sprite in the registry. With
		// offset 0;0, it must share the mouse's x and y.
		new ScriptInterpreter(mouse, "12:star,60;0;0,0;0,0;0,0,0;0");
		Skill star = (Skill) SpriteRegistry.getAll().lastElement();
		assertEquals(mouse.getX() * 10000 + mouse.getY(), star.getX() * 10000 + star.getY());
		// E7 with two points moves the star one point per drawn frame, so over four frames x takes
		// only 100 and 200.
		new ScriptInterpreter(star, "E7:,100;100,200;200");
		Set<Integer> xs = new HashSet<>();
		for (int i = 0; i < 4; i++) {
			frames(1);
			xs.add(star.getX());
		}
		assertEquals(Set.of(100, 200), xs);
		new ScriptInterpreter(star, "E7:4");
		frames(2);
		assertTrue(SpriteRegistry.getAll().contains(star));
		// an attached effect of the player (rank 1: its effects hit) applies its own line to the item it touches
		GameWorld.renderer.rank = 1;
		new ScriptInterpreter(mouse, "12:hook;1,60;0;0," + mouse.getX() + ";" + mouse.getY() + ",0;0,0,0;0,0,0,0,0,1");
		for (int i = 0; i < 5 && mouse.primaryStat == null; i++) {
			frames(1);
		}
		assertNotNull(mouse.primaryStat);
	}

	/** The mouse (unit opcodes 35, 39): pauses, walks, and turns back at the side it walks to. */
	@Test
	public void walkingItemTurnsBackAtTheSide() {
		toLevel(this);
		Unit mouse = (Unit) find("mouse");
		assertNotNull(mouse);
		int x = mouse.getX(), dir = 0;
		for (int i = 0; i < 100 && dir == 0; i++) {
			frames(1);
			dir = Integer.signum(mouse.getX() - x);
		}
		assertTrue(dir != 0);
		// Puts the mouse just inside the side it walks toward (1297 or 23) and tracks the farthest
		// x reached. Within 300 frames it must come back at least 9 pixels from that point.
		mouse.setPosition(dir > 0 ? 1297 : 23, mouse.getY());
		int far = mouse.getX();
		for (int i = 0; i < 300 && (far - mouse.getX()) * dir < 9; i++) {
			frames(1);
			far = dir > 0 ? Math.max(far, mouse.getX()) : Math.min(far, mouse.getX());
		}
		assertTrue((far - mouse.getX()) * dir >= 9);
	}
}
