// Stand-in for AndEngine (GLES2 branch): changes the scale from one value to another over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends EntityModifier {
	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		super(pDuration, pFromScale, pToScale);
	}

	@Override
	protected void onValue(final IEntity pEntity, final float pValue) {
		pEntity.setScale(pValue);
	}
}
