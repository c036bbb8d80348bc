// Stand-in for AndEngine (GLES2 branch): a modifier with a duration, interpolating a value from -> to.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {
	protected final float mDuration, mFrom, mTo;
	private float mElapsed;
	private boolean mFinished;

	protected EntityModifier(final float pDuration, final float pFrom, final float pTo) {
		mDuration = pDuration;
		mFrom = pFrom;
		mTo = pTo;
	}

	public boolean isFinished() { return mFinished; }

	public void reset() {
		mElapsed = 0;
		mFinished = false;
	}

	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		if (mFinished) return 0;
		float used = pSecondsElapsed;
		if (pSecondsElapsed >= mDuration - mElapsed) {
			used = Math.max(0, mDuration - mElapsed);
			mElapsed = mDuration;
			mFinished = true;
		} else {
			mElapsed += pSecondsElapsed;
		}
		// Progress here is always linear. AndEngine's modifiers also accept an ease function,
		// which is linear by default.
		onProgress(pEntity, mDuration <= 0 ? 1 : mElapsed / mDuration);
		return used;
	}

	/** pProgress runs from 0 to 1. */
	protected void onProgress(final IEntity pEntity, final float pProgress) {
		onValue(pEntity, mFrom + (mTo - mFrom) * pProgress);
	}

	protected void onValue(final IEntity pEntity, final float pValue) {
	}
}
