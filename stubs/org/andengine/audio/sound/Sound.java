// Stand-in for AndEngine (GLES2 branch): a sound effect; play() makes no sound.
package org.andengine.audio.sound;

public class Sound {
	public Sound(final SoundManager pSoundManager) {
	}

	public void play() { }
}
