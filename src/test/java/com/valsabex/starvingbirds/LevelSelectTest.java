/*
 * Checks the level select screen. With PopupFlags 0xf000 saved, bit 0 is clear, so the first visit
 * shows a tutorial, and dismissing it sets bit 0. A locked level opens a popup whose left button
 * leads to the shop. With all levels unlocked, a tap selects a level, three swipes page ahead, and
 * level 58 needs five feathers. Tapping the selected level again opens the upgrade screen, and
 * Back, Next and Menu move between the screens.
 */
package com.valsabex.starvingbirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tutorial popup, selecting, locked levels, forced-bird levels, paging, Next, Menu and back. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

	@Test
	public void levelSelectRulesAndNavigation() {
		Player.save("PopupFlags", 0xf000);
		Player player = new Player();
		ResourceManager rm = player.rm;
		// (400, 195) is the menu's Play button.
		player.tap(400, 195);
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, player.scene());
		assertTrue("first visit shows the tutorial popup", player.popupUp());
		player.tap(400, 240);
		assertFalse(player.popupUp());
		assertEquals(1, rm.popupFlags & 1);

		player.tap(267, 117);
		assertTrue("level 2 is locked", player.popupUp());
		// Tapping a locked level leaves the selection at level 1.
		assertEquals(0, rm.SelectedLevel);
		player.tap(210, 335);
		assertEquals("the locked popup's Shop button opens the shop", SceneManager.SceneType.SCENE_SHOP, player.scene());
		player.back();
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, player.scene());

		// Sets all sixteen low flag bits, so no further tutorial popup interrupts the taps below.
		rm.popupFlags = 0xffff;
		rm.maxLevel = 60;
		rm.feathers = 4;
		player.tap(267, 117);
		assertEquals("an unlocked level is selected", 1, rm.SelectedLevel);

		for (int page = 1; page <= 3; page++) {
			player.drag(700, 240, 200, 240);
		}
		player.idle(1);
		// 2500 = 400 + 3 × 700, so each swipe moves the camera centre 700 px.
		assertEquals("three swipes lead to the fourth page", 2500, rm.camera.getCenterX(), 1);
		player.tap(400, 317);
		assertTrue("level 58 needs the second bird", player.popupUp());
		assertEquals(1, rm.SelectedLevel);
		player.tap(400, 240);
		rm.feathers = 5;
		player.tap(400, 317);
		assertFalse(player.popupUp());
		// 57 is zero-based, meaning level 58.
		assertEquals(57, rm.SelectedLevel);
		player.tap(400, 317);
		assertEquals("tapping the selected level again goes on", SceneManager.SceneType.SCENE_UPGRADES, player.scene());

		player.back();
		assertEquals(SceneManager.SceneType.SCENE_LEVELSELECT, player.scene());
		// (715, 443) is Next and (85, 443) is Menu, in the bottom corners.
		player.tap(715, 443);
		assertEquals(SceneManager.SceneType.SCENE_UPGRADES, player.scene());
		player.back();
		player.tap(85, 443);
		assertEquals(SceneManager.SceneType.SCENE_MENU, player.scene());
		player.tap(400, 195);
		// Back from level select returns to the menu.
		player.back();
		assertEquals(SceneManager.SceneType.SCENE_MENU, player.scene());
	}
}
