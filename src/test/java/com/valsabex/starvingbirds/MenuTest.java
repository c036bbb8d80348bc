/*
 * Writes a saved session straight into the database, starts the game, and checks that each value
 * reaches ResourceManager, with muted sound showing as master volume 0. It then toggles the sound
 * button twice, checking soundMuted, the volume and the icon frame. Finally it hides the shop
 * button, so tapping its old place opens the exit popup, which No closes.
 */
package com.valsabex.starvingbirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start with saved progress restored, the sound button, and hiding the shop button. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void startRestoresProgressThenSoundTogglesAndShopButtonHides() {
		DatabaseConnection saved = new DatabaseConnection(RuntimeEnvironment.getApplication());
		saved.setValue("bugs", 42);
		saved.setValue("feathers", 3);
		saved.setValue("maxlevel", 5);
		// Selected level 9 lies beyond maxlevel 5, so it is loaded as 5.
		saved.setValue("selected level", 9);
		saved.setValue("selected bird", 1);
		// With selected bird 1, this saved level becomes rm.wingsUpgradeLevel.
		saved.setValue("bird1wingsupgradelevel", 2);
		// The one-based level 4 in the key maps to gotFeatherFromLevel[3].
		saved.setValue("feather1_4", 1);
		saved.setValue("PopupFlags", 7);
		saved.setValue("soundMuted", 1);
		saved.setStringValue("CustomLevelURL", "file:///custom.lvl");
		saved.close();

		Player player = new Player();
		ResourceManager rm = player.rm;
		assertEquals(SceneManager.SceneType.SCENE_SPLASH, player.firstScene);
		assertEquals(42, rm.bugs);
		assertEquals(3, rm.feathers);
		assertEquals(5, rm.maxLevel);
		assertEquals("a saved selection past the unlocked levels is clamped", 5, rm.SelectedLevel);
		assertEquals(1, rm.selectedBird);
		assertEquals(2, rm.wingsUpgradeLevel);
		assertTrue(rm.gotFeatherFromLevel[3]);
		assertEquals(7, rm.popupFlags);
		assertEquals("file:///custom.lvl", rm.CustomLevelURL);
		assertEquals(0f, rm.engine.getSoundManager().getMasterVolume(), 0);

		player.tap(155, 207);
		assertEquals(0, rm.soundMuted);
		assertEquals(1f, rm.engine.getSoundManager().getMasterVolume(), 0);
		player.tap(155, 207);
		assertEquals(1, rm.soundMuted);
		assertEquals(0f, rm.engine.getSoundManager().getMasterVolume(), 0);
		// Frame 1 of the sound icon is the muted one.
		assertEquals(1, soundIcon().getCurrentTileIndex());

		player.onUpdateThread(() -> SceneManager.getInstance().hideShopButton());
		player.tap(400, 275);
		assertEquals("Exit now stands where Shop was", SceneManager.SceneType.SCENE_MENU, player.scene());
		assertTrue(player.popupUp());
		player.tap(210, 335);
		assertFalse(player.popupUp());
	}

	private AnimatedSprite soundIcon() {
		// The sound icon sits in the menu's child scene, not in the scene itself.
		return Player.child(SceneManager.getInstance().getCurrentScene().getChildScene(), AnimatedSprite.class, sprite -> sprite.getTextureRegion() == ResourceManager.getInstance().soundIcon_region);
	}
}
