// Stand-in for AndEngine (GLES2 branch): a bitmap placed in an atlas (only used as a type argument).
package org.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {
}
