/*
 * Shows a static loading screen: a big "Loading..." label centred horizontally on a green
 * background, with no back-key, update, disposal or HUD behaviour.
 */
package com.valsabex.starvingbirds;

import org.andengine.entity.text.Text;

import com.valsabex.starvingbirds.SceneManager.SceneType;

public class LoadingScene extends BaseScene {

	@Override
	public void createScene() {
		Text LoadingText = new Text(400, 240, resourceManager.bigfont, "Loading...", vbom);
		// The constructor's (400, 240) is replaced here by subtracting half the measured text
		// width and height, so the label stays centred horizontally on the camera and vertically
		// on y 240.
		LoadingText.setPosition(camera.getCenterX() - LoadingText.getWidth()/2, 240 - LoadingText.getHeight()/2);
		this.setBackground(new org.andengine.entity.scene.background.Background(0.266f, 0.358f, 0.266f));
		this.attachChild(LoadingText);
	}

	@Override
	public void onBackKeyPressed() {

	}

	@Override
	public SceneType getSceneType() {
		return SceneType.SCENE_LOADING;
	}

	@Override
	public void disposeScene() {

	}

	@Override
	public void updateScene() {

	}
	
	@Override
	public void clearHUD() {
		;
	}
	
	@Override
	public void restoreHUD() {
		;
	}
}
