// Stand-in for AndEngine (GLES2 branch): something updated once per engine or entity tick.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
}
