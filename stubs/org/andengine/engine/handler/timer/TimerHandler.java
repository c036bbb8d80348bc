// Stand-in for AndEngine (GLES2 branch): calls its callback once when the given seconds have passed.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final ITimerCallback mCallback;
	private float mElapsed;
	private boolean mDone;

	public TimerHandler(final float pTimerSeconds, final ITimerCallback pCallback) {
		mTimerSeconds = pTimerSeconds;
		mCallback = pCallback;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (mDone) return;
		mElapsed += pSecondsElapsed;
		if (mElapsed >= mTimerSeconds) {
			mDone = true;
			mCallback.onTimePassed(this);
		}
	}
}
