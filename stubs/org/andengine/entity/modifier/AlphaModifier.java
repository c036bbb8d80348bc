// Stand-in for AndEngine (GLES2 branch): changes the alpha from one value to another over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends EntityModifier {
	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
		super(pDuration, pFromAlpha, pToAlpha);
	}

	@Override
	protected void onValue(final IEntity pEntity, final float pValue) {
		pEntity.setAlpha(pValue);
	}
}
