/*
 * Starts GameActivity under Robolectric, waits for the menu, and then plays the device's part: it
 * feeds the engine synthetic MotionEvents and back-key events. The engine updates on its own
 * thread while the test thread sleeps in 10 ms steps and idles the main looper, so work posted to
 * the UI thread, such as ad visibility or dialogs, still runs. Each tap, drag, back press and
 * update-thread task ends with settle, which idles for 0.3 s. All lookups read SceneManager's
 * current scene and search only its direct children. waitFor polls a condition for up to 30 s and
 * then asserts it. flyToNest steers the bird towards the nest from positions and velocities on
 * each pass.
 */
package com.valsabex.starvingbirds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.Sprite;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays the Android host's part for a started game: touches, the back key, waiting. */
class Player {
	final GameActivity activity;
	final ResourceManager rm = ResourceManager.getInstance();
	final SceneManager.SceneType firstScene;

	Player() {
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Read right after setup, before the wait for the menu, so it records the scene shown
		// first.
		firstScene = scene();
		waitFor(() -> SceneManager.getInstance().getCurrentSceneType() == SceneManager.SceneType.SCENE_MENU);
	}

	/** Saves a value as an earlier session of the game would have, before the game starts. */
	static void save(String name, int value) {
		DatabaseConnection db = new DatabaseConnection(RuntimeEnvironment.getApplication());
		db.setValue(name, value);
		db.close();
	}

	SceneManager.SceneType scene() {
		return SceneManager.getInstance().getCurrentSceneType();
	}

	boolean popupUp() {
		Scene child = SceneManager.getInstance().getCurrentScene().getChildScene();
		// MenuScene children hold a menu's own buttons, so only other child scenes count as
		// popups.
		return child != null && !(child instanceof MenuScene);
	}

	void touch(int action, float x, float y, long downTime) {
		// Every event of one gesture shares the same downTime, and metaState is 0.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.getEngine().onTouch(null, event);
		event.recycle();
	}

	void tap(float x, float y) {
		long downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, downTime);
		touch(MotionEvent.ACTION_UP, x, y, downTime);
		settle();
	}

	void drag(float x1, float y1, float x2, float y2) {
		long downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x1, y1, downTime);
		// Ten equal steps; for example, drag(700, 240, 200, 240) moves 50 px each step, through
		// 650, 600 and on to 200.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, downTime);
		}
		touch(MotionEvent.ACTION_UP, x2, y2, downTime);
		settle();
	}

	void back() {
		// onKeyDown only posts the scene's handler to the update thread, so settle gives it time
		// to run.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Lets the engine thread run for the given time while the main looper serves what it posts. */
	void idle(double seconds) {
		// This uses wall-clock time because the engine thread advances in real time.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final idle serves messages posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void onUpdateThread(Runnable runnable) {
		rm.engine.runOnUpdateThread(runnable);
		settle();
	}

	/** Starts the selected level the way the upgrade screen's Go does. */
	void playLevel(int level) {
		rm.SelectedLevel = level;
		// Scene changes run on the update thread, as the game's own code does.
		onUpdateThread(() -> SceneManager.getInstance().loadGameScene(rm.engine));
		waitFor(() -> scene() == SceneManager.SceneType.SCENE_GAME);
		// The extra settle lets popups that appear after the scene switch show up.
		settle();
	}

	void settle() {
		idle(0.3);
	}

	void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		// The loop gives up after 30 s, and the assertion below then fails the test.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idle(0.05);
		}
		assertTrue("condition not reached in 30 s", condition.getAsBoolean());
	}

	/** The first child of the scene of the given type that passes the test, or null. */
	static <T> T child(Scene scene, Class<T> type, Predicate<T> test) {
		for (int i = 0; i < scene.getChildCount(); i++) {
			if (type.isInstance(scene.getChildByIndex(i)) && test.test(type.cast(scene.getChildByIndex(i)))) {
				return type.cast(scene.getChildByIndex(i));
			}
		}
		return null;
	}

	Bird bird() {
		// The bird in play is the Bird whose body is dynamic; any other Bird child is skipped.
		return child(SceneManager.getInstance().getCurrentScene(), Bird.class, bird -> bird.body.getType() == BodyType.DynamicBody);
	}

	Sprite nest() {
		// The nest is the sprite drawn with finishnest_region, matched by identity.
		return child(SceneManager.getInstance().getCurrentScene(), Sprite.class, sprite -> sprite.getTextureRegion() == rm.finishnest_region);
	}

	/** Presses and releases a wing button. */
	void flap(boolean left) {
		long downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, left ? 75 : 725, 375, downTime);
		// The wing stays down for 50 ms before release.
		idle(0.05);
		touch(MotionEvent.ACTION_UP, left ? 75 : 725, 375, downTime);
	}

	/** Flies the bird in play to the nest: flaps to stay above it, tilted to steer, then lets it drop in. */
	void flyToNest() {
		long end = System.currentTimeMillis() + 30000;
		while (scene() == SceneManager.SceneType.SCENE_GAME && !popupUp() && System.currentTimeMillis() < end) {
			Bird bird = bird();
			Sprite nest = nest();
			// dx is the horizontal distance from the bird's centre to the nest's centre; positive
			// means the nest is to the right.
			float dx = nest.getX() + nest.getWidth() / 2 - bird.getX() - bird.getWidth() / 2;
			float vx = bird.body.getLinearVelocity().x;
			// The bird counts as over the nest when it is within 35 px horizontally and moving
			// slower than 1.2 sideways.
			boolean over = Math.abs(dx) < 35 && Math.abs(vx) < 1.2f;
			// While not over, the target is 60 px above the nest top; once over, it is 200 px
			// below it, which stops flapping so the bird drops. For example, with nest y 300 and
			// bird centre 280: 280 - 240 = 40 away, then 280 - 500 = -220.
			float below = bird.getY() + bird.getHeight() / 2 - (over ? nest.getY() + 200 : nest.getY() - 60);
			// The target tilt steers the velocity towards dx / 40, clamped to ±2.5, scaled by 0.25
			// and clamped to ±0.4 rad. For example, dx 200 with vx 0 gives 2.5 × 0.25 = 0.625,
			// capped at 0.4.
			float tilt = Math.max(-0.4f, Math.min(0.4f, (Math.max(-2.5f, Math.min(2.5f, dx / 40)) - vx) * 0.25f));
			// It flaps only below the target and when not already rising faster than 1. It also
			// needs to be either more than 40 px low or within 0.2 rad of the target tilt.
			if (below > 0 && bird.body.getLinearVelocity().y > -1 && (below > 40 || Math.abs(bird.body.getAngle() - tilt) < 0.2f)) {
				// A left flap raises the angle (GameTest), so the left wing is used while the
				// angle is below the target tilt.
				flap(bird.body.getAngle() < tilt);
			}
			idle(0.05);
		}
	}

	/**
	 * Summarises the scene, popup and progress counters in one line.
	 */
	String status() {
		return "scene=" + scene() + " popup=" + popupUp() + " bugs=" + rm.bugs + " feathers=" + rm.feathers
				+ " maxLevel=" + rm.maxLevel + " SelectedLevel=" + rm.SelectedLevel + " selectedBird=" + rm.selectedBird
				+ " soundMuted=" + rm.soundMuted;
	}
}
