// Stand-in for AndEngine (GLES2 branch): a background showing a sprite; nothing is drawn.
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground extends Background {
	public SpriteBackground(final Sprite pSprite) {
		super(0, 0, 0);
	}
}
