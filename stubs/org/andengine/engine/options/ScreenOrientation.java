// Stand-in for AndEngine (GLES2 branch): the screen orientations of EngineOptions.
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED
}
