// Stand-in for AndEngine (GLES2 branch): repeats its modifier forever, resetting it each time it finishes.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier implements IEntityModifier {
	private final IEntityModifier mModifier;

	public LoopEntityModifier(final IEntityModifier pModifier) {
		mModifier = pModifier;
	}

	public boolean isFinished() { return false; }

	public void reset() { mModifier.reset(); }

	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		float left = pSecondsElapsed;
		while (true) {
			final float used = mModifier.onUpdate(left, pEntity);
			left -= used;
			if (!mModifier.isFinished()) break;
			mModifier.reset();
			if (used <= 0 || left <= 0) break;
		}
		return pSecondsElapsed;
	}
}
