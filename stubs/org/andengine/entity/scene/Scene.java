// Stand-in for AndEngine (GLES2 branch): touch areas (scene space, first registered first, bound on ACTION_DOWN when
// enabled), then the scene touch listener; a child scene with modal draw / update / touch flags; a background.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private Background mBackground = new Background(0, 0, 0);
	private boolean mBackgroundEnabled = true;
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private final HashMap<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private IOnSceneTouchListener mOnSceneTouchListener;
	private Scene mParentScene, mChildScene;
	private boolean mChildSceneModalDraw, mChildSceneModalUpdate, mChildSceneModalTouch;

	public void setBackground(final Background pBackground) { mBackground = pBackground; }
	public void setBackgroundEnabled(final boolean pEnabled) { mBackgroundEnabled = pEnabled; }

	public void registerTouchArea(final ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }
	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		mTouchAreaBindingOnActionDownEnabled = pEnabled;
		if (!pEnabled) mTouchAreaBindings.clear();
	}
	public void setOnSceneTouchListener(final IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }

	public Scene getChildScene() { return mChildScene; }

	public void setChildScene(final Scene pChildScene) {
		setChildScene(pChildScene, false, false, false);
	}

	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		pChildScene.mParentScene = this;
		mChildScene = pChildScene;
		mChildSceneModalDraw = pModalDraw;
		mChildSceneModalUpdate = pModalUpdate;
		mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() { mChildScene = null; }

	/** Clears this scene's child scene, then the parent's child scene (this one), and forgets the parent. */
	public void back() {
		clearChildScene();
		if (mParentScene != null) {
			mParentScene.clearChildScene();
			mParentScene = null;
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final Scene child = mChildScene;
		// The background is never updated here; AndEngine updates an enabled background together
		// with the scene.
		if (child == null || !mChildSceneModalUpdate) super.onManagedUpdate(pSecondsElapsed);
		if (child != null) child.onUpdate(pSecondsElapsed);
	}

	/** Touch coordinates are in this scene's space. Returns whether the touch was handled. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final boolean down = pSceneTouchEvent.isActionDown();
		final Integer pointer = pSceneTouchEvent.getPointerID();
		final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
		if (!down && mTouchAreaBindingOnActionDownEnabled) {
			final ITouchArea bound = mTouchAreaBindings.get(pointer);
			if (bound != null) {
				if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) mTouchAreaBindings.remove(pointer);
				if (onAreaTouchEvent(pSceneTouchEvent, x, y, bound)) return true;
			}
		}
		final Scene child = mChildScene;
		if (child != null) {
			if (onChildSceneTouchEvent(child, pSceneTouchEvent)) return true;
			if (mChildSceneModalTouch) return false;
		}
		final ITouchArea[] areas = mTouchAreas.toArray(new ITouchArea[0]);
		for (int i = 0; i < areas.length; i++) {
			if (areas[i].contains(x, y) && onAreaTouchEvent(pSceneTouchEvent, x, y, areas[i])) {
				if (down && mTouchAreaBindingOnActionDownEnabled) mTouchAreaBindings.put(pointer, areas[i]);
				return true;
			}
		}
		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	protected boolean onChildSceneTouchEvent(final Scene pChildScene, final TouchEvent pSceneTouchEvent) {
		return pChildScene.onSceneTouchEvent(pSceneTouchEvent);
	}

	protected boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final float pX, final float pY, final ITouchArea pTouchArea) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pX, pY);
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}
}
