/*
 * Runs one test in test mode: a level file written to a temp path is loaded through the level
 * select's URL dialog and then played to its nest. TestMode and PopupFlags are set before the
 * Player is created, since creating it starts the game. In between, cheat taps raise maxLevel,
 * bugs and feathers, and each result is checked on ResourceManager or its database.
 */
package com.valsabex.starvingbirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** With TestMode set before start: version text, the level URL field and a custom level, the cheat buttons. */
@RunWith(RobolectricTestRunner.class)
public class TestModeTest {

	@Test
	public void testModeLoadsACustomLevelFromItsUrlAndCheats() throws Exception {
		// The level is 1000 by 480 with ground, an apple, a finish nest, a bird and a feather;
		// finding the apple's body later shows this file was the one loaded.
		File level = File.createTempFile("custom", ".lvl");
		Files.writeString(level.toPath(), "<level width=\"1000\" height=\"480\">\n"
				+ "<polygon dx=\"10\" dy=\"10\" red=\"0.2\" green=\"0.4\" blue=\"0.2\" opacity=\"0.5\" path=\"m 0,0 l 100,0 0,50 z\"/>\n"
				+ "<entity x=\"0\" y=\"416\" angle=\"0\" type=\"ground\"/>\n"
				+ "<entity x=\"116\" y=\"200\" angle=\"0\" type=\"apple\"/>\n"
				+ "<entity x=\"300\" y=\"368\" angle=\"0\" type=\"finishnest\"/>\n"
				+ "<entity x=\"100\" y=\"352\" angle=\"0\" type=\"bird\"/>\n"
				+ "<entity x=\"120\" y=\"350\" angle=\"0\" type=\"feather\"/>\n</level>\n");
		// 0x0fffffff with bit 22 (4194304 = 0x400000) cleared, which saves 0x0fbfffff.
		Player.save("PopupFlags", 0x0fffffff & ~4194304);
		ResourceManager.getInstance().TestMode = true;
		Player player = new Player();
		ResourceManager rm = player.rm;
		assertTrue(hasText("v1.2"));
		assertTrue("the server check found no newer version", hasText("New version\navailable!"));

		player.tap(400, 195);
		// Five leftward drags of 500 pixels each; idle(1.5) lets the camera come to rest before
		// its centre is read.
		for (int page = 1; page <= 5; page++) {
			player.drag(700, 240, 200, 240);
		}
		player.idle(1.5);
		assertEquals("test mode has a sixth page", 3900, rm.camera.getCenterX(), 1);
		player.tap(150, 205);
		assertEquals("the cheat button unlocks a level", 1, rm.maxLevel);

		player.tap(350, 105);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("the URL field opens a dialog", dialog);
		((EditText) shadowOf(dialog).getView()).setText(level.toURI().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		player.settle();
		// The custom level takes the index one past absolutelyMaxLevel, and gotFeatherFromLevel is
		// read at that same index at the end.
		assertEquals(rm.absolutelyMaxLevel + 1, rm.SelectedLevel);
		player.tap(715, 443);
		assertEquals(level.toURI().toString(), rm.db.getStringValue("CustomLevelURL"));

		player.tap(555, 20);
		player.tap(765, 20);
		assertEquals(10000, rm.bugs);
		assertEquals(1, rm.feathers);

		player.tap(715, 443);
		player.waitFor(() -> player.scene() == SceneManager.SceneType.SCENE_GAME);
		assertNotNull("the custom level is the one loaded", ((GameScene) SceneManager.getInstance().getCurrentScene()).getBody("Apple"));
		player.settle();
		Bird bird = player.bird();
		float y = bird.getY();
		// Bird y grows downward, so a drop of more than 10 within 0.3 s of the flap means the bird
		// rose.
		player.flap(true);
		player.idle(0.3);
		assertTrue("the custom level plays with the feather tutorial unseen", bird.getY() < y - 10);
		player.flyToNest();
		assertTrue("Level finished!", player.popupUp());
		assertTrue("its feather was picked up", rm.gotFeatherFromLevel[rm.absolutelyMaxLevel + 1]);
	}

	/**
	 * Matches the whole text exactly, newlines included, among the current scene's Text children;
	 * false when none matches.
	 */
	private boolean hasText(String text) {
		return Player.child(SceneManager.getInstance().getCurrentScene(), Text.class, child -> child.getText().toString().equals(text)) != null;
	}
}
