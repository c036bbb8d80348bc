// Stand-in for AndEngine (GLES2 branch): an entity with an area (x, y top left; rotation in degrees about the centre).
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;

public interface IAreaShape extends IEntity {
	float getX();
	float getY();
	float getWidth();
	float getHeight();
	float getRotation();
	void setPosition(float pX, float pY);
	void setRotation(float pRotation);
}
