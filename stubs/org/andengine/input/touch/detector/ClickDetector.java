// Stand-in for AndEngine (GLES2 branch): a click is a pointer going down and up within 200 ms (MotionEvent times).
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

/**
 * An event without a MotionEvent counts as time 0, so with no MotionEvents every down followed by
 * an up on the same pointer is a click.
 */
public class ClickDetector extends BaseDetector {
	public interface IClickDetectorListener {
		void onClick(ClickDetector pClickDetector, int pPointerID, float pSceneX, float pSceneY);
	}

	private static final long TRIGGER_CLICK_MAXIMUM_MILLISECONDS = 200;
	private final IClickDetectorListener mListener;
	private int mPointerID = TouchEvent.INVALID_POINTER_ID;
	private long mDownTime;

	public ClickDetector(final IClickDetectorListener pListener) {
		mListener = pListener;
	}

	private static long time(final TouchEvent pTouchEvent) {
		return pTouchEvent.getMotionEvent() == null ? 0 : pTouchEvent.getMotionEvent().getEventTime();
	}

	@Override
	protected boolean onManagedTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionDown()) {
			mPointerID = pSceneTouchEvent.getPointerID();
			mDownTime = time(pSceneTouchEvent);
			return true;
		}
		if (!pSceneTouchEvent.isActionUp() || mPointerID != pSceneTouchEvent.getPointerID()) return false;
		mPointerID = TouchEvent.INVALID_POINTER_ID;
		if (time(pSceneTouchEvent) - mDownTime > TRIGGER_CLICK_MAXIMUM_MILLISECONDS) return false;
		mListener.onClick(this, pSceneTouchEvent.getPointerID(), pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return true;
	}
}
