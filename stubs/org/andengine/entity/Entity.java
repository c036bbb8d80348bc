// Stand-in for AndEngine (GLES2 branch): scene-graph node with position, size, rotation/scale about the centre,
// colour, visibility, children, modifiers and update handlers; a touch area by default. Nothing is drawn.
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class Entity implements IEntity, ITouchArea {
	protected float mX, mY, mWidth, mHeight, mRotation, mScaleX = 1, mScaleY = 1;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	protected boolean mVisible = true, mIgnoreUpdate, mDisposed;
	protected IEntity mParent;
	protected final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IEntityModifier> mModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }
	public void setX(final float pX) { mX = pX; }
	public void setY(final float pY) { mY = pY; }
	public void setPosition(final float pX, final float pY) { mX = pX; mY = pY; }
	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public float getRotation() { return mRotation; }
	public void setRotation(final float pRotation) { mRotation = pRotation; }
	public void setScale(final float pScale) { mScaleX = mScaleY = pScale; }
	public void setScale(final float pScaleX, final float pScaleY) { mScaleX = pScaleX; mScaleY = pScaleY; }
	public void setAlpha(final float pAlpha) { mAlpha = pAlpha; }
	public void setColor(final float pRed, final float pGreen, final float pBlue) { mRed = pRed; mGreen = pGreen; mBlue = pBlue; }
	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) { setColor(pRed, pGreen, pBlue); mAlpha = pAlpha; }
	public void setColor(final Color pColor) { setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha()); }
	public void setBlendFunction(final int pSource, final int pDestination) { }
	public boolean isVisible() { return mVisible; }
	public void setVisible(final boolean pVisible) { mVisible = pVisible; }
	public void setIgnoreUpdate(final boolean pIgnoreUpdate) { mIgnoreUpdate = pIgnoreUpdate; }
	public IEntity getParent() { return mParent; }
	public void setParent(final IEntity pParent) { mParent = pParent; }
	public void dispose() { mDisposed = true; }

	public void attachChild(final IEntity pEntity) {
		if (pEntity.getParent() != null) throw new IllegalStateException("pEntity already has a parent!");
		mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	public boolean detachChild(final IEntity pEntity) {
		if (!mChildren.remove(pEntity)) return false;
		pEntity.setParent(null);
		return true;
	}

	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	public int getChildCount() { return mChildren.size(); }
	public IEntity getChildByIndex(final int pIndex) { return mChildren.get(pIndex); }

	public void registerEntityModifier(final IEntityModifier pModifier) { mModifiers.add(pModifier); }
	public void registerUpdateHandler(final IUpdateHandler pHandler) { mHandlers.add(pHandler); }

	public void onUpdate(final float pSecondsElapsed) {
		if (!mIgnoreUpdate) onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (final IEntityModifier m : mModifiers.toArray(new IEntityModifier[0])) {
			m.onUpdate(pSecondsElapsed, this);
			if (m.isFinished()) mModifiers.remove(m);
		}
		for (final IUpdateHandler h : mHandlers.toArray(new IUpdateHandler[0])) h.onUpdate(pSecondsElapsed);
		for (final IEntity c : mChildren.toArray(new IEntity[0])) c.onUpdate(pSecondsElapsed);
	}

	/** Top left in scene space: the sum of this entity's and its parents' offsets. */
	public float[] getSceneCoordinates() {
		float x = mX, y = mY;
		// Only offsets are added here, so a parent's rotation and scale never move a child.
		// AndEngine applies each parent's full transformation, so children of rotated or scaled
		// parents get other scene positions, hit tests and collisions here than in AndEngine.
		for (IEntity p = mParent; p != null; p = p.getParent()) {
			x += p.getX();
			y += p.getY();
		}
		return new float[] { x, y };
	}

	public float[] getSceneCenterCoordinates() {
		final float[] s = getSceneCoordinates();
		return new float[] { s[0] + mWidth / 2, s[1] + mHeight / 2 };
	}

	/** Scene-space axis-aligned box {minX, minY, maxX, maxY} of the scaled, rotated rectangle. */
	protected float[] getSceneBounds() {
		final float[] c = getSceneCenterCoordinates();
		final double r = Math.toRadians(mRotation), cos = Math.abs(Math.cos(r)), sin = Math.abs(Math.sin(r));
		final float hw = Math.abs(mWidth * mScaleX) / 2, hh = Math.abs(mHeight * mScaleY) / 2;
		final float ex = (float) (hw * cos + hh * sin), ey = (float) (hw * sin + hh * cos);
		return new float[] { c[0] - ex, c[1] - ey, c[0] + ex, c[1] + ey };
	}

	public boolean collidesWith(final IEntity pOther) {
		final float[] a = getSceneBounds(), b = ((Entity) pOther).getSceneBounds();
		// This compares axis-aligned boxes drawn around each rotated rectangle. Rotated shapes can
		// therefore collide here where AndEngine, which tests their actual corners, finds no
		// overlap.
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	/** Local coordinates (unrotated, unscaled, from the top left) of a scene point. */
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] c = getSceneCenterCoordinates();
		final double r = Math.toRadians(-mRotation), dx = pX - c[0], dy = pY - c[1];
		final float lx = (float) (dx * Math.cos(r) - dy * Math.sin(r)), ly = (float) (dx * Math.sin(r) + dy * Math.cos(r));
		return new float[] { mWidth / 2 + (mScaleX == 0 ? 0 : lx / mScaleX), mHeight / 2 + (mScaleY == 0 ? 0 : ly / mScaleY) };
	}

	public boolean contains(final float pX, final float pY) {
		if (mDisposed || mScaleX == 0 || mScaleY == 0) return false;
		final float[] l = convertSceneToLocalCoordinates(pX, pY);
		return l[0] >= Math.min(0, mWidth) && l[0] <= Math.max(0, mWidth) && l[1] >= Math.min(0, mHeight) && l[1] <= Math.max(0, mHeight);
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
