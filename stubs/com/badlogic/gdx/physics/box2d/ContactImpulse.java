// Stand-in for libgdx's Box2D ContactImpulse: wraps jbox2d's ContactImpulse.
package com.badlogic.gdx.physics.box2d;

public class ContactImpulse {
	public final org.jbox2d.callbacks.ContactImpulse jimpulse;

	public ContactImpulse(org.jbox2d.callbacks.ContactImpulse i) { jimpulse = i; }
}
