// Stand-in for AndEngine (GLES2 branch): the scene-graph node interface (position top left, y down).
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	float getX();
	float getY();
	void setX(float pX);
	void setY(float pY);
	void setPosition(float pX, float pY);
	float getWidth();
	float getHeight();
	float getRotation();
	void setRotation(float pRotation);
	void setScale(float pScale);
	void setScale(float pScaleX, float pScaleY);
	float getScaleX();
	float getScaleY();
	void setAlpha(float pAlpha);
	float getAlpha();
	void setColor(float pRed, float pGreen, float pBlue);
	boolean isVisible();
	void setVisible(boolean pVisible);
	boolean isIgnoreUpdate();
	void setIgnoreUpdate(boolean pIgnoreUpdate);
	IEntity getParent();
	void setParent(IEntity pParent);
	void attachChild(IEntity pEntity);
	boolean detachChild(IEntity pEntity);
	boolean detachSelf();
	int getChildCount();
	IEntity getChildByIndex(int pIndex);
	void registerEntityModifier(IEntityModifier pModifier);
	void registerUpdateHandler(IUpdateHandler pHandler);
	boolean unregisterUpdateHandler(IUpdateHandler pHandler);
	float[] getSceneCenterCoordinates();
	float[] getSceneCoordinates();
	boolean collidesWith(IEntity pOther);
	void onUpdate(float pSecondsElapsed);
	void dispose();
	boolean isDisposed();
}
