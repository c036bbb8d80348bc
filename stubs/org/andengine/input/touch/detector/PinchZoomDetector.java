// Stand-in for AndEngine (GLES2 branch): a pinch starts when a second pointer goes down more than 10 px from the
// first; the zoom factor is the current pointer distance over the starting one.
package org.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.andengine.input.touch.TouchEvent;

/**
 * Events without a MotionEvent are ignored and return false, and all others return true; a pointer
 * lifting, a cancel or a move with fewer than two pointers ends an active pinch, reporting the
 * last measured factor.
 */
public class PinchZoomDetector extends BaseDetector {
	public interface IPinchZoomDetectorListener {
		void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent);
		void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
		void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
	}

	private static final float TRIGGER_PINCHZOOM_MINIMUM_DISTANCE = 10;
	private final IPinchZoomDetectorListener mListener;
	private float mInitialDistance, mCurrentDistance;
	private boolean mPinchZooming;

	public PinchZoomDetector(final IPinchZoomDetectorListener pListener) {
		mListener = pListener;
	}

	public boolean isZooming() { return mPinchZooming; }

	private static float distance(final MotionEvent pEvent) {
		return (float) Math.hypot(pEvent.getX(0) - pEvent.getX(1), pEvent.getY(0) - pEvent.getY(1));
	}

	@Override
	protected boolean onManagedTouchEvent(final TouchEvent pSceneTouchEvent) {
		final MotionEvent e = pSceneTouchEvent.getMotionEvent();
		if (e == null) return false;
		final boolean two = e.getPointerCount() >= 2;
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				if (!mPinchZooming && two) {
					mInitialDistance = mCurrentDistance = distance(e);
					if (mInitialDistance > TRIGGER_PINCHZOOM_MINIMUM_DISTANCE) {
						mPinchZooming = true;
						mListener.onPinchZoomStarted(this, pSceneTouchEvent);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPinchZooming && two) {
					mCurrentDistance = distance(e);
					if (mCurrentDistance > TRIGGER_PINCHZOOM_MINIMUM_DISTANCE) mListener.onPinchZoom(this, pSceneTouchEvent, mCurrentDistance / mInitialDistance);
					break;
				}
				if (!mPinchZooming) break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPinchZooming) {
					mPinchZooming = false;
					mListener.onPinchZoomFinished(this, pSceneTouchEvent, mCurrentDistance / mInitialDistance);
				}
				break;
		}
		return true;
	}
}
