// Stand-in for libgdx's Box2D BodyDef; PhysicsWorld.createBody hands it on to a jbox2d BodyDef.
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class BodyDef {
	public enum BodyType { StaticBody, KinematicBody, DynamicBody }

	public BodyType type = BodyType.StaticBody;
	public final Vector2 position = new Vector2();
	public float angle;
}
