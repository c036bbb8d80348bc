// Stand-in for AndEngine (GLES2 branch): keeps the master volume of the sounds.
package org.andengine.audio.sound;

public class SoundManager {
	private float mMasterVolume = 1;

	public float getMasterVolume() { return mMasterVolume; }
	public void setMasterVolume(final float pMasterVolume) { mMasterVolume = pMasterVolume; }
}
