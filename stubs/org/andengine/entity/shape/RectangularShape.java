// Stand-in for AndEngine (GLES2 branch): base of the shapes with a width and a height.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;

public abstract class RectangularShape extends Entity implements IAreaShape {
	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void setWidth(final float pWidth) { mWidth = pWidth; }
}
