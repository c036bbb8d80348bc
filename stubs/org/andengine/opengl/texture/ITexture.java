// Stand-in for AndEngine (GLES2 branch): a texture that can be loaded to and unloaded from the (absent) GPU.
package org.andengine.opengl.texture;

public interface ITexture {
}
