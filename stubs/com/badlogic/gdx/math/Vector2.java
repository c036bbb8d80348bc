// Stand-in for libgdx's Vector2 (as used with its Box2D binding); plain 2D vector, handed on to jbox2d as Vec2.
package com.badlogic.gdx.math;

public class Vector2 {
	public float x, y;

	public Vector2() {}
	public Vector2(float x, float y) { this.x = x; this.y = y; }

	public Vector2 set(float x, float y) { this.x = x; this.y = y; return this; }
}
