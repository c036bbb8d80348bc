// Stand-in for AndEngine (GLES2 branch): audio options of EngineOptions (nothing is kept: sounds are silent).
package org.andengine.engine.options;

public class AudioOptions {
	/**
	 * The flag is dropped in this stub; AndEngine keeps it and returns it from needsSound().
	 */
	public AudioOptions setNeedsSound(final boolean pNeedsSound) { return this; }
}
