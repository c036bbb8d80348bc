// Stand-in for AndEngine's Box2D extension PhysicsConstants (32 pixels = 1 metre; the physics hands on to jbox2d).
package org.andengine.extension.physics.box2d;

public class PhysicsConstants {
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32;
}
