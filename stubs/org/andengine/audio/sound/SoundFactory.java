// Stand-in for AndEngine (GLES2 branch): makes sounds from assets; a missing asset throws an IOException naming it.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		try {
			pContext.getAssets().open(pAssetPath).close();
		} catch (final IOException e) {
			throw new IOException("Failed loading sound asset: " + pAssetPath, e);
		}
		return new Sound(pSoundManager);
	}
}
