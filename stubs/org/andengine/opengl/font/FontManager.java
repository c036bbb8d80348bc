// Stand-in for AndEngine (GLES2 branch): the font manager fonts are made with (nothing is held).
package org.andengine.opengl.font;

public class FontManager {
}
