// Stand-in for AndEngine (GLES2 branch): the scene-graph node interface (position top left, y down).
package org.andengine.entity;

public interface IEntity {
	float getX();
	float getY();
	void setPosition(float pX, float pY);
	void setRotation(float pRotation);
	void setScale(float pScale);
	void setAlpha(float pAlpha);
	IEntity getParent();
	void setParent(IEntity pParent);
	void attachChild(IEntity pEntity);
	boolean detachChild(IEntity pEntity);
	float[] getSceneCenterCoordinates();
	void onUpdate(float pSecondsElapsed);
}
