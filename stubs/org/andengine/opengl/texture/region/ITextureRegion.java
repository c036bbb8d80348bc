// Stand-in for AndEngine (GLES2 branch): a region of a texture, known by its size.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();
	float getHeight();
	void setTextureWidth(float pWidth);
	void setTextureHeight(float pHeight);
}
