/*
 * Reads the shipped data through the binary readers once the activity has made the assets
 * available. It covers resource packs holding text, image and raw entries, a sprite's poses and
 * frame groups, a menu layout's touch rectangles, and a level map that spawns its items and sets
 * the script variable m.
 */
package game;

import android.graphics.Bitmap;

import com.app.game.FrameGroup;
import com.app.game.GameBase;
import com.app.game.HitBoxSet;
import com.app.game.Sprite;
import com.app.game.SpriteRegistry;
import com.fenravio.main.game.GameWorld;
import com.game.ui.layout.Layout;
import com.game.unit.Unit;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.a.ResourcePack;
import javax.microedition.b.Graphics;
import javax.microedition.b.Image;
import javax.microedition.b.Point;
import javax.microedition.b.Rectangle;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The binary readers on the shipped data (the activity supplies the assets). */
public class ReadersTest extends GameTest {

	@Before
	public void startGame() {
		start();
	}

	@Test
	public void packsHoldTextImageAndRawEntries() throws Exception {
		ResourcePack memory = ResourcePack.open("/memory.z1");
		// text: the first character and the header up to '^' are dropped; a leading '/' in the key is ignored
		assertEquals("117:hook,0;0", memory.getText("/h0.n"));
		String help = memory.getText("help.s");
		assertTrue(help, help.startsWith("玩法：钩子在上方来回摆动") && help.contains("\n抓到的物品"));
		ResourcePack world = ResourcePack.open("/0.z1");
		Image tiles = world.getImage("w0.png");
		assertEquals(1280, tiles.getWidth());
		assertEquals(720, tiles.getHeight());
		DataInputStream map = new DataInputStream(new ByteArrayInputStream(world.getBytes("1.m")));
		// The map entry starts with a short, then a UTF string naming its own pack and entry.
		map.readShort();
		assertEquals("0.z1/1.m", map.readUTF());
		// Opening a missing pack gives null rather than an exception.
		assertNull(ResourcePack.open("/none.z1"));
	}

	@Test
	public void configPiecesComeFromSySy() {
		assertEquals("300000000000", javax.microedition.a.a.b());
		assertEquals("0000000000000000", javax.microedition.a.a.c());
		assertTrue(javax.microedition.a.a.d().startsWith("钩子游戏 占位版"));
	}

	@Test
	public void spriteLoadsPosesAndGroups() {
		Sprite kg = new Sprite("kg");
		assertTrue(kg.isLoaded());
		FrameGroup[] groups = kg.getSequence().frames;
		assertEquals(2, groups.length);
		assertArrayEquals(new short[] {2, 102}, groups[1].values);
		assertEquals(-40, kg.getPose(1).offsetX[0]);
		assertEquals(-89, kg.getPose(1).offsetY[0]);
		HitBoxSet hook = new Sprite("hook").getPose(12);
		Rectangle attack = hook.getAttackBox();
		assertTrue(hook.hasAttack);
		// The attack box is 24 pixels square and centred on the pose origin.
		assertArrayEquals(new int[] {-12, -12, 24, 24}, new int[] {attack.x, attack.y, attack.width, attack.height});
		// a loop range with a negative start loops from frame 0
		kg.setActionAndFrame(0, 1);
		kg.setLoopRange(new int[] {-1, 1, 3});
		Graphics g = new Graphics(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// There is no assertion here: painting twelve frames with a range whose start is negative
		// must simply not throw.
		for (int i = 0; i < 12; i++) {
			kg.paint(g, 0, 0);
		}
	}

	@Test
	public void act3ScreenLoadsImagesSetsAndTouchRects() {
		Layout menu = Layout.load("main");
		assertTrue(menu.act.isLoaded());
		assertEquals(360, menu.act.images[2].getWidth());
		// hitTest returns the index of the touched item, or -1 when nothing is hit.
		assertEquals(0, menu.hitTest(new Point(640, 210)));
		assertEquals(4, menu.hitTest(new Point(640, 610)));
		assertEquals(-1, menu.hitTest(new Point(100, 100)));
		menu.setActionIndex(1);
		assertEquals(1, menu.hitTest(new Point(640, 310)));
	}

	@Test
	public void mapLoadsItsItemsAndEndsWithMinus199() {
		GameWorld world = GameWorld.instance;
		world.level = 1;
		world.startLevel(0);
		// Waits up to 50 frames for the map loader to set m.
		for (int i = 0; i < 50 && GameBase.screen.findKey("m") != 1; i++) {
			frames(1);
		}
		assertEquals("-199 sets m to the map number", 1, GameBase.screen.findKey("m"));
		int items = 0;
		for (Object sprite : SpriteRegistry.getAll()) {
			// The hook renderer is a Unit too and is left out of the count.
			items += sprite instanceof Unit && sprite != GameBase.renderer ? 1 : 0;
		}
		assertEquals("1.m: gold1*4 gold2*3 gold3 rock1*2 rock2*2", 12, items);
	}
}
