// Stand-in for libgdx's Box2D Manifold: wraps jbox2d's Manifold.
package com.badlogic.gdx.physics.box2d;

public class Manifold {
	public final org.jbox2d.collision.Manifold jmanifold;

	public Manifold(org.jbox2d.collision.Manifold m) { jmanifold = m; }
}
