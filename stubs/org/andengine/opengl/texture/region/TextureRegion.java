// Stand-in for AndEngine (GLES2 branch): a texture region of a given size.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {
	private float mWidth, mHeight;

	public TextureRegion(final ITexture pTexture, final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public void setTextureWidth(final float pWidth) { mWidth = pWidth; }
	public void setTextureHeight(final float pHeight) { mHeight = pHeight; }
}
