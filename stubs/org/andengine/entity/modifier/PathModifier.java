// Stand-in for AndEngine (GLES2 branch): moves the entity's x, y along the points of a Path, equal time per segment.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class PathModifier extends EntityModifier {
	public static class Path {
		private final float[] mX, mY;
		private int mCount;

		public Path(final int pLength) {
			mX = new float[pLength];
			mY = new float[pLength];
		}

		public Path to(final float pX, final float pY) {
			mX[mCount] = pX;
			mY[mCount] = pY;
			mCount++;
			return this;
		}
	}

	private final Path mPath;

	public PathModifier(final float pDuration, final Path pPath) {
		super(pDuration, 0, 1);
		mPath = pPath;
	}

	@Override
	protected void onProgress(final IEntity pEntity, final float pProgress) {
		final int segments = mPath.mCount - 1;
		if (segments < 1) {
			if (segments == 0) pEntity.setPosition(mPath.mX[0], mPath.mY[0]);
			return;
		}
		// Each segment gets an equal share of the time here. AndEngine splits the duration by
		// segment length, which gives a constant speed.
		final float position = pProgress * segments;
		final int i = Math.min((int) position, segments - 1);
		final float t = position - i;
		pEntity.setPosition(mPath.mX[i] + (mPath.mX[i + 1] - mPath.mX[i]) * t, mPath.mY[i] + (mPath.mY[i + 1] - mPath.mY[i]) * t);
	}
}
