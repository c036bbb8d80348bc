// Stand-in for AndEngine's Box2D extension PhysicsWorld: an update handler that steps a jbox2d World
// by the elapsed seconds (8 velocity / 3 position iterations), then moves the connected shapes. dispose
// drops the bodies and connectors; a jbox2d world holds no native memory.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.*;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import java.util.ArrayList;
import java.util.Iterator;
import org.andengine.engine.handler.IUpdateHandler;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.joints.Joint;

/**
 * An elapsed time of zero or less skips the jbox2d step but still moves the shapes, and contact
 * callbacks receive the wrapper Contact, Manifold and ContactImpulse types.
 */
public class PhysicsWorld implements IUpdateHandler {
	protected final World mWorld;
	protected final ArrayList<PhysicsConnector> mConnectors = new ArrayList<PhysicsConnector>();

	public PhysicsWorld(Vector2 gravity, boolean allowSleep) {
		mWorld = new World(new Vec2(gravity.x, gravity.y));
		mWorld.setAllowSleep(allowSleep);
	}

	@Override public void onUpdate(float pSecondsElapsed) {
		if (pSecondsElapsed > 0) mWorld.step(pSecondsElapsed, 8, 3);
		for (int i = 0; i < mConnectors.size(); i++) mConnectors.get(i).onUpdate(pSecondsElapsed);
	}

	public Body createBody(BodyDef d) {
		org.jbox2d.dynamics.BodyDef b = new org.jbox2d.dynamics.BodyDef();
		b.type = org.jbox2d.dynamics.BodyType.values()[d.type.ordinal()];
		b.position.set(d.position.x, d.position.y);
		b.angle = d.angle;
		return new Body(mWorld.createBody(b));
	}

	/**
	 * Takes only revolute joints and returns jbox2d's Joint, where AndEngine takes any JointDef
	 * and returns libGDX's Joint.
	 */
	public Joint createJoint(RevoluteJointDef d) { return mWorld.createJoint(d.toJbox2d()); }

	public Iterator<Body> getBodies() {
		ArrayList<Body> l = new ArrayList<Body>();
		for (org.jbox2d.dynamics.Body b = mWorld.getBodyList(); b != null; b = b.getNext()) l.add((Body) b.getUserData());
		return l.iterator();
	}

	public void registerPhysicsConnector(PhysicsConnector c) { mConnectors.add(c); }

	public void dispose() {
		mWorld.setContactListener(null);
		while (mWorld.getBodyList() != null) mWorld.destroyBody(mWorld.getBodyList());
		mConnectors.clear();
	}

	public void setContactListener(final ContactListener l) {
		mWorld.setContactListener(new org.jbox2d.callbacks.ContactListener() {
			public void beginContact(org.jbox2d.dynamics.contacts.Contact c) { l.beginContact(new Contact(c)); }
			public void endContact(org.jbox2d.dynamics.contacts.Contact c) { l.endContact(new Contact(c)); }
			public void preSolve(org.jbox2d.dynamics.contacts.Contact c, org.jbox2d.collision.Manifold m) { l.preSolve(new Contact(c), new Manifold(m)); }
			public void postSolve(org.jbox2d.dynamics.contacts.Contact c, org.jbox2d.callbacks.ContactImpulse i) { l.postSolve(new Contact(c), new ContactImpulse(i)); }
		});
	}
}
