// Stand-in for AndEngine (GLES2 branch): a time-based change of an entity, run by the entity's update.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
	/** Advances by up to pSecondsElapsed and returns the seconds actually used. */
	float onUpdate(float pSecondsElapsed, IEntity pEntity);
	boolean isFinished();
	void reset();
}
