// Stand-in for AndEngine (GLES2 branch): runs its modifiers one after another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mIndex;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		mModifiers = pModifiers;
	}

	public boolean isFinished() { return mIndex >= mModifiers.length; }

	public void reset() {
		mIndex = 0;
		for (final IEntityModifier m : mModifiers) m.reset();
	}

	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		float left = pSecondsElapsed;
		while (mIndex < mModifiers.length) {
			left -= mModifiers[mIndex].onUpdate(left, pEntity);
			if (!mModifiers[mIndex].isFinished()) break;
			mIndex++;
		}
		return pSecondsElapsed - left;
	}
}
