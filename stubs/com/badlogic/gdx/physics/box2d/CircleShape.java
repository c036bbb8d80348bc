// Stand-in for libgdx's Box2D CircleShape, handing on to jbox2d's CircleShape (metres).
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class CircleShape extends Shape {
	public CircleShape() { super(new org.jbox2d.collision.shapes.CircleShape()); }

	public void setRadius(float r) { jshape.m_radius = r; }
	public void setPosition(Vector2 p) { ((org.jbox2d.collision.shapes.CircleShape) jshape).m_p.set(p.x, p.y); }
}
