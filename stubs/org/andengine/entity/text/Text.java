// Stand-in for AndEngine (GLES2 branch): a text shape with a fixed character capacity; its size is measured
// plainly from the font (width of the longest line, line count times the line height).
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

/**
 * Unlike AndEngine's Text, no glyphs are measured, and the TextOptions alignment and the vertex
 * buffer manager are ignored.
 */
public class Text extends RectangularShape {
	private final Font mFont;
	private final int mCharactersMaximum;
	private CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), new TextOptions(HorizontalAlign.LEFT));
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pTextOptions);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(HorizontalAlign.LEFT));
	}

	private Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		// AndEngine keeps the given maximum, so a longer first text fails there; here the capacity
		// grows to fit the text.
		mCharactersMaximum = Math.max(pText.length(), pCharactersMaximum);
		setText(pText);
	}

	public CharSequence getText() { return mText; }

	public void setText(final CharSequence pText) {
		final String s = pText.toString();
		final int characters = s.replace("\n", "").length();
		if (characters > mCharactersMaximum) {
			throw new OutOfCharactersException("Characters: maximum: '" + mCharactersMaximum + "' required: '" + characters + "'.");
		}
		mText = pText;
		final String[] lines = s.split("\n", -1);
		int longest = 0;
		for (final String line : lines) longest = Math.max(longest, line.length());
		mWidth = longest * mFont.getLineHeight() * 0.5f;
		mHeight = lines.length * mFont.getLineHeight();
	}
}
