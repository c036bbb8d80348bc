// Stand-in for AndEngine's Box2D extension FixedStepPhysicsWorld: steps the jbox2d World in fixed
// 1/stepsPerSecond steps from the accumulated time (at most 5 a call); 0 s moves nothing but syncs shapes.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class FixedStepPhysicsWorld extends PhysicsWorld {
	private static final int MAX_STEPS = 5;
	private final float mStep;
	private float mAccumulated;

	public FixedStepPhysicsWorld(int pStepsPerSecond, Vector2 gravity, boolean allowSleep) {
		super(gravity, allowSleep);
		mStep = 1f / pStepsPerSecond;
	}

	@Override public void onUpdate(float pSecondsElapsed) {
		mAccumulated += pSecondsElapsed;
		int n = 0;
		// A small tolerance keeps float round-off from skipping a step when ticks are exactly 1/60 s.
		while (mAccumulated >= mStep * 0.999f && n < MAX_STEPS) {
			mWorld.step(mStep, 8, 3);
			mAccumulated -= mStep;
			n++;
		}
		if (n == MAX_STEPS && mAccumulated > mStep) mAccumulated = 0;
		super.onUpdate(0);
	}
}
