// Stand-in for libgdx's Vector2 (as used with its Box2D binding); plain 2D vector, handed on to jbox2d as Vec2.
package com.badlogic.gdx.math;

public class Vector2 {
	public float x, y;

	public Vector2() {}
	public Vector2(float x, float y) { this.x = x; this.y = y; }
	public Vector2(Vector2 v) { this(v.x, v.y); }

	public Vector2 set(float x, float y) { this.x = x; this.y = y; return this; }
	public Vector2 set(Vector2 v) { return set(v.x, v.y); }
	public Vector2 cpy() { return new Vector2(x, y); }
	public Vector2 add(Vector2 v) { return set(x + v.x, y + v.y); }
	public Vector2 add(float ax, float ay) { return set(x + ax, y + ay); }
	public Vector2 sub(Vector2 v) { return set(x - v.x, y - v.y); }
	public Vector2 scl(float s) { return set(x * s, y * s); }
	public Vector2 mul(float s) { return scl(s); }
	public float len() { return (float) Math.sqrt(x * x + y * y); }
	public Vector2 nor() { float l = len(); return l == 0 ? this : scl(1 / l); }
	public String toString() { return "(" + x + "," + y + ")"; }
}
