// Stand-in for AndEngine (GLES2 branch): text layout options (nothing is laid out, so nothing is kept).
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	/**
	 * The alignment is ignored here, unlike AndEngine, which keeps it.
	 */
	public TextOptions(final HorizontalAlign pHorizontalAlign) {
	}
}
