// Stand-in for AndEngine (GLES2 branch): a font of a given size; line height = size, a character is size / 2 wide.
package org.andengine.opengl.font;

public class Font {
	private final float mSize;

	public Font(final float pSize) {
		mSize = pSize;
	}

	public float getLineHeight() { return mSize; }
	/**
	 * Does nothing here; AndEngine's load also loads the font's texture.
	 */
	public void load() { }
}
