/*
 * Walks from the menu through level select to the upgrades screen and on into a level, checking
 * ResourceManager after each tap. An upgrade tap opens a confirm popup whose button at (210, 335)
 * buys and at (590, 335) cancels; the same cancel tap closes the not-enough-bugs and locked-bird
 * popups. Upgrade levels are kept per bird, and the current ones are copied from the chosen bird's
 * arrays.
 */
package com.valsabex.starvingbirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tutorial popups, upgrades with their costs and caps, locked birds, bird choice, Go, Level and back. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	@Test
	public void upgradesCostBugsBirdsUnlockByFeathersAndGoStartsTheLevel() {
		// Saved before the Player exists so the start reads it; bits 12 and 13 are clear, and
		// closing the two tutorials sets them, as checked below.
		Player.save("PopupFlags", 0xff);
		Player player = new Player();
		ResourceManager rm = player.rm;
		player.tap(400, 195);
		player.tap(715, 443);
		assertEquals(SceneManager.SceneType.SCENE_UPGRADES, player.scene());
		assertTrue(player.popupUp());
		player.tap(400, 240);
		assertTrue("the second tutorial follows the first", player.popupUp());
		player.tap(400, 240);
		assertFalse(player.popupUp());
		assertEquals(0x3000, rm.popupFlags & 0xf000);

		player.tap(300, 135);
		assertTrue("not enough bugs", player.popupUp());
		player.tap(590, 335);
		assertEquals(0, rm.wingsUpgradeLevel);

		rm.bugs = 10;
		player.tap(300, 135);
		player.tap(590, 335);
		assertEquals("Cancel buys nothing", 10, rm.bugs);
		player.tap(300, 135);
		player.tap(210, 335);
		// Each first upgrade level costs one bug here: 10 becomes 9, then the stamina buy takes it
		// to 8.
		assertEquals(9, rm.bugs);
		assertEquals(1, rm.wingsUpgradeLevel);
		assertEquals(1, rm.wingsUpgradeLevelBird[0]);
		player.tap(640, 304);
		player.tap(210, 335);
		assertEquals(8, rm.bugs);
		assertEquals(1, rm.staminaUpgradeLevelBird[0]);

		rm.beakUpgradeLevel = 7;
		rm.bugs = 100000;
		player.tap(300, 304);
		assertFalse("the beak stops at level 7", player.popupUp());

		player.tap(65, 222);
		assertTrue("the second bird is locked below 5 feathers", player.popupUp());
		player.tap(590, 335);
		assertEquals(0, rm.selectedBird);
		rm.feathers = 5;
		rm.tailUpgradeLevelBird[1] = 3;
		player.tap(65, 222);
		assertEquals(1, rm.selectedBird);
		// Bird 1's own tail level 3 is loaded, and wings read 0 because only bird 0's wings were
		// bought.
		assertEquals("the chosen bird's own levels are loaded", 3, rm.tailUpgradeLevel);
		assertEquals(0, rm.wingsUpgradeLevel);
		player.tap(65, 337);
		assertEquals("the third bird needs 11 feathers", 1, rm.selectedBird);
		player.tap(590, 335);

		player.tap(85, 443);
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, player.scene());
		player.tap(715, 443);
		// Back from the upgrades screen returns to level select, as the tap at (85, 443) does.
		player.back();
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, player.scene());
		player.tap(715, 443);
		player.tap(715, 443);
		player.waitFor(() -> player.scene() == SceneManager.SceneType.SCENE_GAME);
		assertEquals("the ad is hidden while a level plays", View.GONE, rm.adLayout.getVisibility());
		assertEquals(1, player.bird().birdType);
		assertEquals("going to a level saves the menu values", 1, rm.db.getValue("selected bird"));
		assertEquals(3, rm.db.getValue("bird1tailupgradelevel"));
	}
}
