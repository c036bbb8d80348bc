// Stand-in for AndEngine (GLES2 branch): the resolution policy keeping a width:height ratio (nothing is laid out).
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	/**
	 * The ratio is ignored here; AndEngine uses it to size the surface view.
	 */
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
