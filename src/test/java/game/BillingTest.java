/*
 * Drives the crystal shop from a running level. toLevel reaches the level with the lessons marked
 * done, the SHOP button opens BuyShop, and taps are mapped to tiers through the grid in the class
 * comment. Orders are checked through log lines under one tag and through renderer.crystals. The
 * paid switch is turned on per test, and GameTest turns it off afterwards.
 */
package game;

import com.fenravio.main.game.GameWorld;
import com.fenravio.main.game.MessageScene;
import com.game.shop.BuyShop;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static game.ShopTest.toShop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Buying crystals from the level's SHOP button (1205,129); tier t sits at 200+220*(t%5), 200+170*(t/5). */
public class BillingTest extends GameTest {

	/** Shop → START → the level running, its messages closed (a returning player: lessons done). */
	private void toLevel() {
		toShop(this);
		GameWorld.screen.setLabel("tutor", 1);
		GameWorld.instance.guideShown = true;
		tap(1090, 650);
		// Runs up to 200 frames in steps of 5, tapping 640,150 whenever a message scene is on top
		// so that the level can begin.
		for (int i = 0; i < 40; i++) {
			frames(5);
			if (top() instanceof MessageScene) {
				tap(640, 150);
			}
		}
		assertNull(top());
	}

	private boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("错误")) {
			if (item.msg.startsWith(text)) {
				return true;
			}
		}
		return false;
	}

	/** A miss tap orders nothing; a tier orders and, unpaid, adds nothing; CLOSE closes. */
	@Test
	public void unpaidOrderAddsNothing() {
		toLevel();
		tap(1205, 129);
		assertTrue(top() instanceof BuyShop);
		// 640,30 lies outside every tier cell, so no order id is logged.
		tap(640, 30);
		frames(2);
		assertFalse(logged("短信ID"));
		assertTrue(top() instanceof BuyShop);
		// 860,200 is tier 3, since 200+220*3 = 860 and 200+170*0 = 200. Unpaid, the order logs an
		// id and an error code, and crystals stay at 0.
		tap(860, 200);
		frames(2);
		assertTrue(logged("短信ID: 30000000000004"));
		assertTrue(logged("错误代码401"));
		assertEquals(0, GameWorld.renderer.crystals);
		tap(1080, 540);
		assertNull(top());
	}

	@Test
	public void paidOrderAddsTierAndIsSaved() {
		Purchase.setPaidForTest(true);
		toLevel();
		tap(1205, 129);
		// 640,540 is tier 12: 640 = 200+220*2 and 540 = 200+170*2, matching 12%5 = 2 and 12/5 = 2.
		tap(640, 540);
		frames(2);
		assertTrue(logged("短信ID: 30000000000013"));
		assertEquals(1200, GameWorld.renderer.crystals);
		// restart rebuilds the activity on the same app data, so the 1200 must have been written
		// to storage.
		restart();
		assertEquals(1200, GameWorld.renderer.crystals);
	}
}
