package com.valsabex.starvingbirds;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import com.valsabex.starvingbirds.SceneManager.SceneType;

/**
 * Base of every game screen: takes the shared engine, activity, camera and buffer manager from
 * ResourceManager and builds the scene at once through createScene().
 */
public abstract class BaseScene extends Scene {
	protected Engine engine;
	protected GameActivity activity;
	protected ResourceManager resourceManager;
	protected VertexBufferObjectManager vbom;
	protected BoundZoomCamera camera;
	// Set while a MessagePopup is shown over this scene.
	public boolean popupDrawn;

	/**
	 * Fields are filled from ResourceManager before createScene() runs, so it can use them.
	 * createScene() runs before subclass field initializers and constructor bodies. Those would
	 * overwrite anything it set in a field they also initialize.
	 */
	public BaseScene() {
		resourceManager = ResourceManager.getInstance();
		engine = resourceManager.engine;
		activity = resourceManager.activity;
		vbom = resourceManager.vbom;
		camera = resourceManager.camera;
		createScene();
	}

	public abstract void createScene();

	public abstract void onBackKeyPressed();

	public abstract SceneType getSceneType();

	public abstract void disposeScene();

	public abstract void updateScene();

	public abstract void clearHUD();

	public abstract void restoreHUD();
}
