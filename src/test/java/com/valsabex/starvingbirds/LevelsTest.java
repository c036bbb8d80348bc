/*
 * Loads every level from index 0 through absolutelyMaxLevel, requiring a nest and either a bird in
 * play or a forced-bird popup. Between levels it returns to the upgrade screen on the update
 * thread. It then writes a one-entity custom level with an unknown type and expects building a
 * GameScene from it to throw IllegalArgumentException.
 */
package com.valsabex.starvingbirds;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every shipped level loads with its bird and nest; an unknown entity type stops a level's load. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

	@Test
	public void everyLevelLoadsAndAnUnknownTypeIsRefused() throws Exception {
		Player.save("PopupFlags", 0x0fffffff);
		Player player = new Player();
		for (int level = 0; level <= player.rm.absolutelyMaxLevel; level++) {
			player.playLevel(level);
			// While a forced-bird popup is up, no bird flies yet, so only the nest is required.
			assertNotNull("bird in level " + (level + 1), player.popupUp() ? "forced birds wait" : player.bird());
			assertNotNull("nest in level " + (level + 1), player.nest());
			player.onUpdateThread(() -> SceneManager.getInstance().loadUpgradeScene(player.rm.engine, false, 0));
			player.waitFor(() -> player.scene() == SceneManager.SceneType.SCENE_UPGRADES);
		}

		File level = File.createTempFile("unknown", ".lvl");
		Files.writeString(level.toPath(), "<level width=\"800\" height=\"480\">\n<entity x=\"10\" y=\"10\" angle=\"0\" type=\"dragon\"/>\n</level>\n");
		// CustomLevel and CustomLevelURL point GameScene at the temporary file.
		player.rm.CustomLevel = true;
		player.rm.CustomLevelURL = level.toURI().toString();
		AtomicReference<Throwable> error = new AtomicReference<>();
		// The constructor runs on the update thread, so its exception is caught there and handed
		// back through the AtomicReference.
		player.onUpdateThread(() -> {
			try {
				new GameScene();
			} catch (IllegalArgumentException e) {
				error.set(e);
			}
		});
		player.waitFor(() -> error.get() != null);
		assertTrue(error.get() instanceof IllegalArgumentException);
	}
}
