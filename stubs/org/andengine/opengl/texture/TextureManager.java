// Stand-in for AndEngine (GLES2 branch): the texture manager textures are made with (nothing is held).
package org.andengine.opengl.texture;

public class TextureManager {
}
