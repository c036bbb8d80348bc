// Stand-in for AndEngine (GLES2 branch): a camera whose centre is kept so the view stays inside its bounds when
// they are enabled (a view wider than the bounds is centred on them).
package org.andengine.engine.camera;

public class BoundCamera extends Camera {
	private boolean mBoundsEnabled;
	private float mBoundsXMin, mBoundsYMin, mBoundsXMax, mBoundsYMax;

	public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setBounds(final float pXMin, final float pYMin, final float pXMax, final float pYMax) {
		mBoundsXMin = pXMin;
		mBoundsYMin = pYMin;
		mBoundsXMax = pXMax;
		mBoundsYMax = pYMax;
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) { mBoundsEnabled = pBoundsEnabled; }
	public float getBoundsWidth() { return mBoundsXMax - mBoundsXMin; }
	public float getBoundsHeight() { return mBoundsYMax - mBoundsYMin; }

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		ensureInBounds();
	}

	protected void ensureInBounds() {
		if (mBoundsEnabled) super.setCenter(clamp(mCenterX, mBoundsXMin, mBoundsXMax, getWidth()), clamp(mCenterY, mBoundsYMin, mBoundsYMax, getHeight()));
	}

	private static float clamp(final float pCenter, final float pMin, final float pMax, final float pSize) {
		if (pMax - pMin < pSize) return (pMin + pMax) / 2;
		return Math.max(pMin + pSize / 2, Math.min(pMax - pSize / 2, pCenter));
	}
}
