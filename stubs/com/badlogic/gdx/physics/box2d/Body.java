// Stand-in for libgdx's Box2D Body: a thin wrapper handing on to a jbox2d Body (metres, radians, y down).
// The wrapper is the jbox2d body's user data, so the same wrapper comes back from fixtures and iteration.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import org.jbox2d.common.Vec2;

public class Body {
	public final org.jbox2d.dynamics.Body jbody;
	private Object mUserData;

	public Body(org.jbox2d.dynamics.Body b) { jbody = b; b.setUserData(this); }

	static Vec2 v(Vector2 p) { return new Vec2(p.x, p.y); }
	static Vector2 v(Vec2 p) { return new Vector2(p.x, p.y); }

	public Fixture createFixture(FixtureDef d) {
		org.jbox2d.dynamics.FixtureDef f = new org.jbox2d.dynamics.FixtureDef();
		f.density = d.density; f.friction = d.friction; f.restitution = d.restitution;
		f.isSensor = d.isSensor; f.shape = d.shape.jshape;
		return new Fixture(this, jbody.createFixture(f));
	}

	public void applyForceToCenter(Vector2 f) { jbody.applyForceToCenter(v(f)); }
	/**
	 * Here wake is ignored, in this and the next method; libgdx passes it on to Box2D.
	 */
	public void applyLinearImpulse(Vector2 i, Vector2 p, boolean wake) { jbody.applyLinearImpulse(v(i), v(p)); }
	public void applyAngularImpulse(float i, boolean wake) { jbody.applyAngularImpulse(i); }
	public float getAngle() { return jbody.getAngle(); }
	/**
	 * These getters return a new Vector2 on each call, unlike libgdx, which reuses one vector per
	 * getter.
	 */
	public Vector2 getLinearVelocity() { return v(jbody.getLinearVelocity()); }
	public Vector2 getPosition() { return v(jbody.getPosition()); }
	public Vector2 getWorldCenter() { return v(jbody.getWorldCenter()); }
	public void setTransform(Vector2 p, float angle) { jbody.setTransform(v(p), angle); }
	public void setTransform(float x, float y, float angle) { jbody.setTransform(new Vec2(x, y), angle); }
	public void setGravityScale(float s) { jbody.setGravityScale(s); }
	public void setAngularDamping(float d) { jbody.setAngularDamping(d); }
	public void setType(BodyType t) { jbody.setType(org.jbox2d.dynamics.BodyType.values()[t.ordinal()]); }
	public BodyType getType() { return BodyType.values()[jbody.getType().ordinal()]; }
	public void setUserData(Object o) { mUserData = o; }
	public Object getUserData() { return mUserData; }
}
