// Stand-in for AndEngine (GLES2 branch): a scroll detector measuring in surface pixels (the MotionEvent's),
// so moving the camera while scrolling does not feed back.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public class SurfaceScrollDetector extends ScrollDetector {
	public SurfaceScrollDetector(final IScrollDetectorListener pListener) {
		super(pListener);
	}

	@Override
	protected float getX(final TouchEvent pTouchEvent) {
		return pTouchEvent.getMotionEvent() == null ? pTouchEvent.getX() : pTouchEvent.getMotionEvent().getX();
	}

	@Override
	protected float getY(final TouchEvent pTouchEvent) {
		return pTouchEvent.getMotionEvent() == null ? pTouchEvent.getY() : pTouchEvent.getMotionEvent().getY();
	}
}
