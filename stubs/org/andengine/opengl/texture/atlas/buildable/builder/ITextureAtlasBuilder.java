// Stand-in for AndEngine (GLES2 branch): places the sources of a buildable atlas.
package org.andengine.opengl.texture.atlas.buildable.builder;

public interface ITextureAtlasBuilder<S, A> {
	class TextureAtlasBuilderException extends Exception {
	}
}
