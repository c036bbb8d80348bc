// Stand-in for AndEngine (GLES2 branch): a touch detector that can be switched off.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public abstract class BaseDetector {
	private boolean mEnabled = true;

	public void setEnabled(final boolean pEnabled) { mEnabled = pEnabled; }

	public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		return mEnabled && onManagedTouchEvent(pSceneTouchEvent);
	}

	protected abstract boolean onManagedTouchEvent(TouchEvent pSceneTouchEvent);
}
