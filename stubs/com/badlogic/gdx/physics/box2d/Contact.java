// Stand-in for libgdx's Box2D Contact: wraps a jbox2d Contact; fixtures come back as their wrappers.
package com.badlogic.gdx.physics.box2d;

public class Contact {
	public final org.jbox2d.dynamics.contacts.Contact jcontact;

	public Contact(org.jbox2d.dynamics.contacts.Contact c) { jcontact = c; }

	public Fixture getFixtureA() { return (Fixture) jcontact.getFixtureA().getUserData(); }
	public Fixture getFixtureB() { return (Fixture) jcontact.getFixtureB().getUserData(); }
}
