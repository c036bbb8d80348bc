// Stand-in for libgdx's Box2D PolygonShape, handing on to jbox2d's PolygonShape (metres, at most 8 vertices).
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import org.jbox2d.common.Vec2;

public class PolygonShape extends Shape {
	public PolygonShape() { super(new org.jbox2d.collision.shapes.PolygonShape()); }

	private org.jbox2d.collision.shapes.PolygonShape p() { return (org.jbox2d.collision.shapes.PolygonShape) jshape; }

	public void set(Vector2[] vs) {
		Vec2[] a = new Vec2[vs.length];
		for (int i = 0; i < vs.length; i++) a[i] = Body.v(vs[i]);
		p().set(a, a.length);
	}
	public void setAsBox(float hx, float hy) { p().setAsBox(hx, hy); }
}
