package com.valsabex.starvingbirds;

import org.andengine.engine.camera.ZoomCamera;

/**
 * The game's camera: zooms and keeps to its bounds when they are enabled.
 */
public class BoundZoomCamera extends ZoomCamera {

	/**
	 * Same arguments as ZoomCamera: left, top, width and height of the view.
	 */
	public BoundZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}
}
