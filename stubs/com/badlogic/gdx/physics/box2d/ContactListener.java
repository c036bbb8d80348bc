// Stand-in for libgdx's Box2D ContactListener; PhysicsWorld hands jbox2d's callbacks on to it.
package com.badlogic.gdx.physics.box2d;

public interface ContactListener {
	void beginContact(Contact contact);
	void endContact(Contact contact);
	void preSolve(Contact contact, Manifold oldManifold);
	void postSolve(Contact contact, ContactImpulse impulse);
}
