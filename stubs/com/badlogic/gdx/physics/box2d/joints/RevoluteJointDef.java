// Stand-in for libgdx's Box2D RevoluteJointDef; PhysicsWorld.createJoint hands it on to jbox2d's.
package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Unlike libgdx's class, this one does not extend JointDef, so it carries no joint type.
 */
public class RevoluteJointDef {
	public Body bodyA, bodyB;
	public boolean collideConnected, enableMotor, enableLimit;
	public final Vector2 localAnchorA = new Vector2(), localAnchorB = new Vector2();
	public float referenceAngle, motorSpeed, lowerAngle, upperAngle, maxMotorTorque;

	public void initialize(Body a, Body b, Vector2 anchor) {
		bodyA = a; bodyB = b;
		org.jbox2d.common.Vec2 w = new org.jbox2d.common.Vec2(anchor.x, anchor.y), p;
		p = a.jbody.getLocalPoint(w); localAnchorA.set(p.x, p.y);
		p = b.jbody.getLocalPoint(w); localAnchorB.set(p.x, p.y);
		referenceAngle = b.getAngle() - a.getAngle();
	}

	public org.jbox2d.dynamics.joints.RevoluteJointDef toJbox2d() {
		org.jbox2d.dynamics.joints.RevoluteJointDef d = new org.jbox2d.dynamics.joints.RevoluteJointDef();
		d.bodyA = bodyA.jbody; d.bodyB = bodyB.jbody; d.collideConnected = collideConnected;
		d.localAnchorA.set(localAnchorA.x, localAnchorA.y); d.localAnchorB.set(localAnchorB.x, localAnchorB.y);
		d.referenceAngle = referenceAngle; d.enableMotor = enableMotor; d.motorSpeed = motorSpeed;
		d.maxMotorTorque = maxMotorTorque; d.enableLimit = enableLimit;
		d.lowerAngle = lowerAngle; d.upperAngle = upperAngle;
		return d;
	}
}
