// Stand-in for AndEngine (GLES2 branch): a scroll starts once a pointer moves more than 10 px, then reports
// the distance moved since the last report, and finishes when the pointer goes up.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

/**
 * Only the pointer that last went down is followed, events from other pointers return false, and a
 * cancel finishes a scroll just as an up does.
 */
public class ScrollDetector extends BaseDetector {
	public interface IScrollDetectorListener {
		void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
		void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
		void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
	}

	private static final float TRIGGER_SCROLL_MINIMUM_DISTANCE = 10;
	private final IScrollDetectorListener mListener;
	private int mPointerID = TouchEvent.INVALID_POINTER_ID;
	private float mLastX, mLastY;
	private boolean mTriggering;

	public ScrollDetector(final IScrollDetectorListener pListener) {
		mListener = pListener;
	}

	protected float getX(final TouchEvent pTouchEvent) { return pTouchEvent.getX(); }
	protected float getY(final TouchEvent pTouchEvent) { return pTouchEvent.getY(); }

	private void prepare(final int pPointerID, final float pX, final float pY) {
		mPointerID = pPointerID;
		mLastX = pX;
		mLastY = pY;
		mTriggering = false;
	}

	@Override
	protected boolean onManagedTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = getX(pSceneTouchEvent), y = getY(pSceneTouchEvent);
		final int id = pSceneTouchEvent.getPointerID();
		if (pSceneTouchEvent.isActionDown() || (pSceneTouchEvent.isActionMove() && mPointerID == TouchEvent.INVALID_POINTER_ID)) {
			prepare(id, x, y);
			return true;
		}
		if (id != mPointerID) return false;
		final float dx = x - mLastX, dy = y - mLastY;
		if (pSceneTouchEvent.isActionMove()) {
			if (mTriggering || Math.abs(dx) > TRIGGER_SCROLL_MINIMUM_DISTANCE || Math.abs(dy) > TRIGGER_SCROLL_MINIMUM_DISTANCE) {
				if (mTriggering) mListener.onScroll(this, id, dx, dy);
				else mListener.onScrollStarted(this, id, dx, dy);
				mTriggering = true;
				mLastX = x;
				mLastY = y;
			}
			return true;
		}
		if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
			if (mTriggering) mListener.onScrollFinished(this, id, dx, dy);
			mPointerID = TouchEvent.INVALID_POINTER_ID;
			mTriggering = false;
			return true;
		}
		return false;
	}
}
