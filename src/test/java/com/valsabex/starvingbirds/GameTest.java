/*
 * Plays level index 0 through Player's touches. It dismisses four tutorial popups, then checks
 * that physics starts only on the first wing press, that a left flap lifts the bird and turns it
 * clockwise, that pause freezes it, and that a wing slid off its button is released. Starving then
 * returns it to the upgrade screen. A replay with beak level 1 reaches the nest and checks the
 * unlocked and selected level both in memory and in the database. A last replay is quit from the
 * pause popup.
 */
package com.valsabex.starvingbirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tutorials, beak gating, flapping, a wing released off its button, pause, starving, and finishing a level. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void playLevelOne() {
		Player player = new Player();
		ResourceManager rm = player.rm;
		player.playLevel(0);
		for (int tutorial = 0; tutorial < 4; tutorial++) {
			assertTrue("tutorial popup " + tutorial, player.popupUp());
			player.tap(400, 240);
		}
		assertFalse(player.popupUp());
		assertEquals("bug1 at the start is eaten, bug2 needs a beak upgrade", 1, rm.bugs);

		Bird bird = player.bird();
		float y = bird.getY();
		player.idle(0.5);
		// The 0.5 px tolerance means the bird must not fall in half a second without wing input.
		assertEquals("physics waits for the first wing press", y, bird.getY(), 0.5);
		player.flap(true);
		player.idle(0.3);
		assertTrue("a left flap lifts the bird", bird.getY() < y - 10);
		// A positive body angle is a clockwise turn, here more than 0.05 rad after one left flap.
		assertTrue("and turns it away from the left wing", bird.body.getAngle() > 0.05);
		// Screen y grows downwards, so this waits until the bird is falling again before the pause
		// check.
		player.waitFor(() -> bird.body.getLinearVelocity().y > 1);

		// (758, 42) is the pause button in the top right corner.
		player.tap(758, 42);
		assertTrue("pause", player.popupUp());
		float pausedY = bird.getY();
		player.idle(0.5);
		assertEquals("nothing moves while paused", pausedY, bird.getY(), 0.01);
		player.tap(590, 335);
		assertFalse("resume", player.popupUp());

		// This presses the left wing button at (75, 375) and slides off to the centre before
		// releasing.
		player.drag(75, 375, 400, 375);
		assertEquals("a wing released after sliding off its button is up", 0, bird.getCurrentTileIndex());

		player.flap(false);
		// No further input follows, so this waits, up to waitFor's 30 s, for the starving popup.
		player.waitFor(() -> player.popupUp());
		assertTrue("hunger fills in about 10 s", rm.popupDrawn);
		player.tap(400, 240);
		assertEquals("starving returns to the upgrade screen", SceneManager.SceneType.SCENE_UPGRADES, player.scene());
		player.waitFor(() -> rm.adLayout.getVisibility() == View.VISIBLE);

		rm.beakUpgradeLevelBird[0] = 1;
		player.playLevel(0);
		assertEquals("with beak 1 both bugs are eaten", 7, rm.bugs);
		player.flyToNest();
		assertTrue("Level finished!", player.popupUp());
		// Levels are zero-based here, so maxLevel 1 and SelectedLevel 1 mean level 2 is unlocked
		// and chosen.
		assertEquals(1, rm.maxLevel);
		assertEquals("the next level is selected", 1, rm.SelectedLevel);
		player.tap(400, 240);
		player.waitFor(() -> player.scene() == SceneManager.SceneType.SCENE_LEVELSELECT);
		// The database is read only after the popup is dismissed and level select is showing.
		assertEquals(1, rm.db.getValue("maxlevel"));
		assertEquals(7, rm.db.getValue("bugs"));

		player.playLevel(0);
		player.back();
		assertTrue("the back key pauses", player.popupUp());
		player.tap(210, 335);
		assertEquals("Quit", SceneManager.SceneType.SCENE_UPGRADES, player.scene());
		assertEquals("replaying an old level keeps the unlocked ones", 1, rm.maxLevel);
	}
}
