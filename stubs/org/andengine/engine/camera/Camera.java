// Stand-in for AndEngine (GLES2 branch): the view's centre and size, its HUD and the entity it chases.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;

public class Camera {
	protected float mCenterX, mCenterY;
	private final float mWidth, mHeight;
	private HUD mHUD;
	private IEntity mChaseEntity;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
		mCenterX = pX + pWidth / 2;
		mCenterY = pY + pHeight / 2;
	}

	public float getCenterX() { return mCenterX; }
	public float getCenterY() { return mCenterY; }

	public void setCenter(final float pCenterX, final float pCenterY) {
		mCenterX = pCenterX;
		mCenterY = pCenterY;
	}

	public void offsetCenter(final float pX, final float pY) { setCenter(mCenterX + pX, mCenterY + pY); }

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public float getWidthRaw() { return mWidth; }
	public float getHeightRaw() { return mHeight; }
	public float getXMin() { return mCenterX - getWidth() / 2; }
	public float getYMin() { return mCenterY - getHeight() / 2; }

	public HUD getHUD() { return mHUD; }
	public void setHUD(final HUD pHUD) { mHUD = pHUD; }

	public void setChaseEntity(final IEntity pChaseEntity) { mChaseEntity = pChaseEntity; }

	public void updateChaseEntity() {
		if (mChaseEntity != null) {
			final float[] c = mChaseEntity.getSceneCenterCoordinates();
			setCenter(c[0], c[1]);
		}
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (mHUD != null) mHUD.onUpdate(pSecondsElapsed);
		updateChaseEntity();
	}
}
