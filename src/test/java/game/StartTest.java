/*
 * Starts the game and the Gamesy demo under Robolectric and checks what they show: the main menu,
 * the demo's grid and logged lookups, and the billing init result as a toast. Demo points on the
 * 854x480 grid are scaled to the captured bitmap.
 */
package game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dortera.androidAPI.Gamesy;
import com.game.scene.MainMenu;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.purchase.PurchaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends GameTest {

	@Test
	public void gameStartsOnMainMenu() {
		start();
		frames(5);
		assertTrue(top() instanceof MainMenu);
	}

	/** The demo draws its grid (white, a line across at y 240, down at x 427 and 627 of 854x480). */
	@Test
	public void demoDrawsGridAndLogsLookups() {
		Gamesy demo = Robolectric.buildActivity(Gamesy.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		View root = demo.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// On a 1708-pixel-wide bitmap, for example, sx is 2 and demo x 427 reads column 854.
		float sx = b.getWidth() / 854f, sy = b.getHeight() / 480f;
		for (int t = 30; t < 480; t += 100) {
			// Multiplying t by 1.7 spreads the samples on the line across over x 51-731; the two
			// lines down are sampled at y 30-430.
			assertTrue(dark(b, (int) (t * 1.7f * sx), (int) (240 * sy), false));
			assertTrue(dark(b, (int) (427 * sx), (int) (t * sy), true));
			assertTrue(dark(b, (int) (627 * sx), (int) (t * sy), true));
		}
		assertFalse(dark(b, (int) (200 * sx), (int) (100 * sy), true));
		List<String> lookups = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("错误")) {
			// Only messages under that tag with the arrow prefix count. substring(31) keeps each
			// lookup's result after it.
			if (item.msg.startsWith("----------------------------->>")) {
				lookups.add(item.msg.substring(31));
			}
		}
		assertEquals(List.of("true", "true", "true"), lookups);
	}

	/** A pixel within 2 of x,y (across when down, else down) is dark, the rest of the screen being white. */
	private static boolean dark(Bitmap b, int x, int y, boolean across) {
		for (int d = -2; d <= 2; d++) {
			int p = b.getPixel(across ? x + d : x, across ? y : y + d);
			// Only the low (blue) byte is tested: under 0x90 counts as dark on the white
			// background.
			if ((p & 0xFF) < 0x90) {
				return true;
			}
		}
		return false;
	}

	/** The billing stand-in's init result as a toast, at the start of a fresh process. */
	@Test
	public void billingInitShownAsToast() throws Exception {
		// PurchaseManager.init runs once a process; forget an earlier test's start.
		Field listener = PurchaseManager.class.getDeclaredField("listener");
		listener.setAccessible(true);
		listener.set(null, null);
		start();
		frames(1);
		// INIT_OK's reason appears only if the game set a non-empty app id before init.
		assertEquals("初始化：初始化结果：billing stand-in ready (no operator billing)", ShadowToast.getTextOfLatestToast());
	}
}
