// Stand-in for libgdx's Box2D Shape: holds the jbox2d shape it hands on to.
package com.badlogic.gdx.physics.box2d;

public abstract class Shape {
	public final org.jbox2d.collision.shapes.Shape jshape;

	Shape(org.jbox2d.collision.shapes.Shape s) { jshape = s; }
}
