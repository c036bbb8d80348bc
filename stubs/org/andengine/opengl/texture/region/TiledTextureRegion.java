// Stand-in for AndEngine (GLES2 branch): a texture region of columns x rows equal tiles.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	private final int mColumns, mRows;

	public TiledTextureRegion(final ITexture pTexture, final float pWidth, final float pHeight, final int pColumns, final int pRows) {
		super(pTexture, pWidth, pHeight);
		mColumns = pColumns;
		mRows = pRows;
	}

	@Override public float getWidth() { return super.getWidth() / mColumns; }
	@Override public float getHeight() { return super.getHeight() / mRows; }
}
