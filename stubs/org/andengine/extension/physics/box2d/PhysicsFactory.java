// Stand-in for AndEngine's Box2D extension PhysicsFactory: fixture defs and box / circle bodies over a
// shape (body at the shape's centre / 32, angle = the shape's rotation), handed on to jbox2d.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.physics.box2d.*;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import org.andengine.entity.shape.IAreaShape;

public class PhysicsFactory {
	public static FixtureDef createFixtureDef(float pDensity, float pElasticity, float pFriction) {
		return createFixtureDef(pDensity, pElasticity, pFriction, false);
	}

	public static FixtureDef createFixtureDef(float pDensity, float pElasticity, float pFriction, boolean pSensor) {
		FixtureDef d = new FixtureDef();
		d.density = pDensity; d.restitution = pElasticity; d.friction = pFriction; d.isSensor = pSensor;
		return d;
	}

	/** A body at the shape's centre (in metres), rotated as the shape; no fixture yet. */
	public static Body createBody(PhysicsWorld pWorld, IAreaShape pShape, BodyType pType, float pAngleRad) {
		final float r = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		BodyDef b = new BodyDef();
		b.type = pType;
		b.position.set((pShape.getX() + pShape.getWidth() / 2) / r, (pShape.getY() + pShape.getHeight() / 2) / r);
		b.angle = pAngleRad;
		return pWorld.createBody(b);
	}

	private static Body withShape(PhysicsWorld w, IAreaShape s, BodyType t, FixtureDef d, Shape sh) {
		Body b = createBody(w, s, t, (float) Math.toRadians(s.getRotation()));
		Shape old = d.shape;
		d.shape = sh;
		b.createFixture(d);
		d.shape = old;
		return b;
	}

	public static Body createBoxBody(PhysicsWorld pWorld, IAreaShape pShape, BodyType pType, FixtureDef pDef) {
		final float r = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		PolygonShape p = new PolygonShape();
		p.setAsBox(Math.abs(pShape.getWidth()) / 2 / r, Math.abs(pShape.getHeight()) / 2 / r);
		return withShape(pWorld, pShape, pType, pDef, p);
	}

	public static Body createCircleBody(PhysicsWorld pWorld, IAreaShape pShape, BodyType pType, FixtureDef pDef) {
		CircleShape c = new CircleShape();
		c.setRadius(Math.abs(pShape.getWidth()) / 2 / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
		return withShape(pWorld, pShape, pType, pDef, c);
	}
}
