// Stand-in for AndEngine (GLES2 branch): horizontal text alignment.
package org.andengine.util;

public enum HorizontalAlign {
	/**
	 * This stub lacks CENTER, which AndEngine's enum has.
	 */
	LEFT, RIGHT
}
