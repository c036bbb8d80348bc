// Stand-in for AndEngine (GLES2 branch): a sprite one tile in size showing one tile of a tiled region,
// optionally cycling the tiles by elapsed time.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private int mCurrentTileIndex;
	private long[] mFrameDurations;
	private float mAnimationMillis;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public int getCurrentTileIndex() { return mCurrentTileIndex; }
	public void setCurrentTileIndex(final int pTileIndex) { mCurrentTileIndex = pTileIndex; }

	/** Loops forever over tiles 0..n-1, tile i shown for pFrameDurations[i] milliseconds. */
	public void animate(final long[] pFrameDurations) {
		mFrameDurations = pFrameDurations;
		mAnimationMillis = 0;
		mCurrentTileIndex = 0;
	}

	public void stopAnimation() { mFrameDurations = null; }

	public void stopAnimation(final int pTileIndex) {
		stopAnimation();
		mCurrentTileIndex = pTileIndex;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mFrameDurations == null) return;
		long total = 0;
		for (final long d : mFrameDurations) total += d;
		if (total <= 0) return;
		mAnimationMillis = (mAnimationMillis + pSecondsElapsed * 1000) % total;
		long t = 0;
		for (int i = 0; i < mFrameDurations.length; i++) {
			t += mFrameDurations[i];
			if (mAnimationMillis < t) {
				mCurrentTileIndex = i;
				return;
			}
		}
	}
}
