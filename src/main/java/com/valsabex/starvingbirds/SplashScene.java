/*
 * Draws one splash sprite centred in the camera. There is no HUD, no per-frame update and no back
 * handling.
 */
package com.valsabex.starvingbirds;

import org.andengine.entity.sprite.Sprite;

import com.valsabex.starvingbirds.SceneManager.SceneType;

/**
 * Splash screen shown while the menu is prepared; back is ignored.
 */
public class SplashScene extends BaseScene {
	private Sprite splash;

	@Override
	public void createScene() {
		splash = new Sprite(0, 0, resourceManager.splash_region, vbom);
		// With the 800-px-wide camera, a 400-px-wide image gets x = 400 - 200 = 200.
		splash.setPosition(camera.getCenterX() - splash.getWidth()/2, camera.getCenterY() - splash.getHeight()/2);
		attachChild(splash);
	}

	@Override
	public void onBackKeyPressed() {

	}

	@Override
	public SceneType getSceneType() {
		return SceneType.SCENE_SPLASH;
	}

	@Override
	public void disposeScene() {
		// The sprite is detached before it is disposed, so the scene no longer holds a disposed
		// child.
		splash.detachSelf();
		splash.dispose();
	}

	@Override
	public void updateScene() {

	}

	@Override
	public void clearHUD() {

	}

	@Override
	public void restoreHUD() {

	}
}
