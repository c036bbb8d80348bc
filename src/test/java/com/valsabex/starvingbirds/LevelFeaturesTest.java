/*
 * Runs shipped levels by zero-based index, with PopupFlags saved beforehand so tutorials stay
 * away. Level 4 with four feathers gives the fifth feather, unlocking bird 1 and saving feather1_4
 * and max bird, and a replay offers no feather. Level 59 asks which of two forced birds flies
 * first, then switches to the other. Level 41's trap and level 2's apple turn dynamic, level 16
 * shows wind, and dragging the sky freezes play and removes the HUD.
 */
package com.valsabex.starvingbirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;

/** Level features: the kept feather and the fifth-feather bird, forced birds, traps, apples, wind, scrolling. */
@RunWith(RobolectricTestRunner.class)
public class LevelFeaturesTest {

	@Test
	public void featuresOfTheShippedLevels() {
		// This is saved before the Player starts, so the game loads these flag bits with the rest
		// of its progress.
		Player.save("PopupFlags", 0x0fffffff);
		Player player = new Player();
		ResourceManager rm = player.rm;

		rm.feathers = 4;
		// maxLevel 3 unlocks index 3, the level that playLevel selects next.
		rm.maxLevel = 3;
		player.playLevel(3);
		player.flyToNest();
		assertTrue(player.popupUp());
		assertEquals(5, rm.feathers);
		assertEquals("the fifth feather unlocks the second bird", 1, rm.maxBird);
		player.tap(400, 240);
		player.waitFor(() -> player.scene() == SceneManager.SceneType.SCENE_LEVELSELECT);
		// The key uses the one-based level number: level index 3 is saved as feather1_4.
		assertEquals(1, rm.db.getValue("feather1_4"));
		assertEquals(1, rm.db.getValue("max bird"));
		player.playLevel(3);
		assertNull("a kept feather is not offered again", feather());

		player.playLevel(58);
		assertTrue("two forced birds: choose which flies first", player.popupUp());
		// (320, 282) is the choice for bird 0, which the next assertion checks.
		player.tap(320, 282);
		assertFalse(player.popupUp());
		assertEquals(0, player.bird().birdType);
		player.flyToNest();
		assertTrue("Level finished!", player.popupUp());
		assertEquals("the last forced bird followed without a popup", 1, player.bird().birdType);
		player.tap(400, 240);

		player.playLevel(40);
		GameScene game = (GameScene) SceneManager.getInstance().getCurrentScene();
		// No input is given, so the trap body has to turn dynamic on its own.
		player.waitFor(() -> game.getBody("Trap1_0").getType() == BodyType.DynamicBody);

		player.playLevel(1);
		GameScene appleLevel = (GameScene) SceneManager.getInstance().getCurrentScene();
		assertEquals(BodyType.StaticBody, appleLevel.getBody("Apple").getType());
		player.flap(true);
		player.waitFor(() -> appleLevel.getBody("Apple").getType() == BodyType.DynamicBody);
		assertFalse("no wind in level 2", windText().isVisible());

		player.playLevel(15);
		assertTrue("level 16 is windy", windText().isVisible());
		player.flap(true);
		// A 300 px leftward swipe along y = 100, well above the wing buttons at y = 375.
		player.drag(400, 100, 100, 100);
		assertTrue("scrolling freezes the game", rm.gameNotRunning);
		assertNull("and hides the HUD", rm.camera.getHUD());
	}

	private Text windText() {
		// Only direct children of the HUD are searched, matched by the text "Wind:".
		return Player.child(ResourceManager.getInstance().camera.getHUD(), Text.class, text -> text.getText().toString().equals("Wind:"));
	}

	private Sprite feather() {
		// The feather is found by texture region identity, so a level without a feather sprite
		// yields null.
		return Player.child(SceneManager.getInstance().getCurrentScene(), Sprite.class, sprite -> sprite.getTextureRegion() == ResourceManager.getInstance().feather_region);
	}
}
