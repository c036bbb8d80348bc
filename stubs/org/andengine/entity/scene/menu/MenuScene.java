// Stand-in for AndEngine (GLES2 branch): a scene in camera space whose items are touch areas; a touch ending on
// an item calls the item click listener.
package org.andengine.entity.scene.menu;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends Scene {
	public interface IOnMenuItemClickListener {
		boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
	}

	private final Camera mCamera;
	private IOnMenuItemClickListener mOnMenuItemClickListener;

	public MenuScene(final Camera pCamera) {
		mCamera = pCamera;
	}

	public void setOnMenuItemClickListener(final IOnMenuItemClickListener pListener) { mOnMenuItemClickListener = pListener; }

	public void addMenuItem(final IMenuItem pMenuItem) {
		attachChild(pMenuItem);
		registerTouchArea(pMenuItem);
	}

	/** Converts the scene-space touch to camera space, as AndEngine's CameraScene does. */
	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float z = mCamera.getWidthRaw() / mCamera.getWidth();
		// A null camera throws here, where AndEngine's CameraScene returns false. The caller's
		// event is also left unchanged, while AndEngine converts it in place and converts it back
		// when the touch is unhandled.
		return super.onSceneTouchEvent(TouchEvent.obtain((pSceneTouchEvent.getX() - mCamera.getXMin()) * z, (pSceneTouchEvent.getY() - mCamera.getYMin()) * z,
				pSceneTouchEvent.getAction(), pSceneTouchEvent.getPointerID(), pSceneTouchEvent.getMotionEvent()));
	}

	@Override
	protected boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final float pX, final float pY, final ITouchArea pTouchArea) {
		if (super.onAreaTouchEvent(pSceneTouchEvent, pX, pY, pTouchArea)) return true;
		if (!(pTouchArea instanceof IMenuItem)) return false;
		if (pSceneTouchEvent.isActionUp()) {
			if (mOnMenuItemClickListener == null) return false;
			final float[] local = pTouchArea.convertSceneToLocalCoordinates(pX, pY);
			return mOnMenuItemClickListener.onMenuItemClicked(this, (IMenuItem) pTouchArea, local[0], local[1]);
		}
		return pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove();
	}
}
