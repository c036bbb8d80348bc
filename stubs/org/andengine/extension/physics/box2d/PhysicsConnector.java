// Stand-in for AndEngine's Box2D extension PhysicsConnector: after each step the shape's centre and
// rotation follow its (jbox2d-backed) body, 32 pixels a metre, degrees on the shape.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.IAreaShape;

public class PhysicsConnector implements IUpdateHandler {
	private final IAreaShape mShape;
	private final Body mBody;
	private final boolean mUpdatePosition, mUpdateRotation;

	public PhysicsConnector(IAreaShape pShape, Body pBody, boolean pUpdatePosition, boolean pUpdateRotation) {
		mShape = pShape; mBody = pBody; mUpdatePosition = pUpdatePosition; mUpdateRotation = pUpdateRotation;
	}

	@Override public void onUpdate(float pSecondsElapsed) {
		final float r = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		if (mUpdatePosition) {
			Vector2 p = mBody.getPosition();
			mShape.setPosition(p.x * r - mShape.getWidth() / 2, p.y * r - mShape.getHeight() / 2);
		}
		if (mUpdateRotation) mShape.setRotation((float) Math.toDegrees(mBody.getAngle()));
	}
}
