/*
 * Drives the shop with taps through Player and checks ResourceManager fields and the values saved
 * in its database after each step. The billing helper answers each purchase as not paid unless
 * mHelper.completeNextPurchase() was called just before, so each tap meant to pay comes right
 * after that call. Items already owned answer with a popup, which a tap at (400, 240) closes.
 */
package com.valsabex.starvingbirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unpaid and paid purchases, the already-owned messages, remove_ads and the ad view, scrolling, Back. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Test
	public void purchasesAreUnpaidUntilATestPaysThem() {
		Player player = new Player();
		ResourceManager rm = player.rm;
		// A tap at (400, 275) on the menu opens the shop.
		player.tap(400, 275);
		assertEquals(SceneManager.SceneType.SCENE_SHOP, player.scene());

		player.tap(400, 335);
		assertFalse("the Connecting popup closes", player.popupUp());
		assertEquals("an unpaid purchase changes nothing", 0, rm.bugs);

		rm.mHelper.completeNextPurchase();
		player.tap(400, 335);
		assertFalse(player.popupUp());
		assertEquals(100, rm.bugs);
		assertEquals(100, rm.db.getValue("bugs"));

		rm.mHelper.completeNextPurchase();
		player.tap(400, 175);
		assertEquals(1, rm.feathers);
		assertEquals(1, rm.db.getValue("feathers"));
		rm.mHelper.completeNextPurchase();
		player.tap(400, 255);
		assertEquals(1, rm.maxLevel);
		assertEquals(1, rm.db.getValue("maxlevel"));

		// Setting feathers to 11 directly makes the feather item count as fully owned, so the tap
		// gives a popup instead of a purchase.
		rm.feathers = 11;
		player.tap(400, 175);
		assertTrue("all feathers are owned already", player.popupUp());
		player.tap(400, 240);
		assertFalse(player.popupUp());

		rm.mHelper.completeNextPurchase();
		player.tap(400, 95);
		assertTrue(rm.noAds);
		// waitFor polls until the ad layout is gone, and ShowAd afterwards must leave it hidden.
		player.waitFor(() -> rm.adLayout.getVisibility() == View.GONE);
		player.activity.ShowAd();
		player.settle();
		assertEquals("no ads are shown again once removed", View.GONE, rm.adLayout.getVisibility());
		player.tap(400, 95);
		assertTrue("the ads are removed already", player.popupUp());
		player.tap(400, 240);

		float centerY = rm.camera.getCenterY();
		player.drag(400, 350, 400, 150);
		player.idle(1);
		assertTrue("dragging up scrolls the list down", rm.camera.getCenterY() > centerY + 50);
		player.tap(85, 443);
		assertEquals(SceneManager.SceneType.SCENE_MENU, player.scene());
	}
}
