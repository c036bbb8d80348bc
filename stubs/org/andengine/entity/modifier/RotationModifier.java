// Stand-in for AndEngine (GLES2 branch): changes the rotation (degrees) from one value to another over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationModifier extends EntityModifier {
	public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation) {
		super(pDuration, pFromRotation, pToRotation);
	}

	@Override
	protected void onValue(final IEntity pEntity, final float pValue) {
		pEntity.setRotation(pValue);
	}
}
