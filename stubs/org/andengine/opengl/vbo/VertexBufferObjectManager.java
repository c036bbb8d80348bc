// Stand-in for AndEngine (GLES2 branch): the vertex buffer manager shapes are made with (nothing is held).
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
