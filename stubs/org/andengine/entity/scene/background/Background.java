// Stand-in for AndEngine (GLES2 branch): a scene's background colour; nothing is drawn.
package org.andengine.entity.scene.background;

public class Background {
	public Background(final float pRed, final float pGreen, final float pBlue) {
	}
}
