// Stand-in for libgdx's Box2D Fixture: wraps a jbox2d Fixture (whose user data is this wrapper).
package com.badlogic.gdx.physics.box2d;

public class Fixture {
	private final Body mBody;
	public final org.jbox2d.dynamics.Fixture jfixture;

	Fixture(Body b, org.jbox2d.dynamics.Fixture f) { mBody = b; jfixture = f; f.setUserData(this); }

	public Body getBody() { return mBody; }
}
