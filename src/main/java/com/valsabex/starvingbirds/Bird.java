package com.valsabex.starvingbirds;

import java.io.IOException;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andlabs.andengine.extension.physicsloader.PhysicsEditorLoader;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * The player's bird: a sprite whose position and rotation follow its Box2D body. Each wing flap
 * pushes it along its own up direction and turns it away from that wing; its tail turns it back
 * upright. The strength of each comes from the bird's row in ResourceManager's tables, at the
 * bird's upgrade level.
 */
public class Bird extends AnimatedSprite {
	// Table values are scaled to impulses (N s) and torques (N m) for the bodies' masses in kg.
	private static final float WING_IMPULSE_SCALE = 1f / 9f;
	private static final float TURN_IMPULSE_SCALE = 2.5f;
	private static final float STRAIGHTEN_TORQUE_SCALE = 3.4f;

	public int birdType;
	public Body body;

	/**
	 * The loader builds the bird's physics from its XML under "xml/" and ties it to this sprite.
	 * The body is then looked up in the scene by its name in birdBodyNames.
	 */
	public Bird(int x, int y, VertexBufferObjectManager vbom, BoundZoomCamera camera, PhysicsWorld physicsWorld, GameScene scene, int birdType) {
		super(x, y, ResourceManager.getInstance().birdRegions[birdType], vbom);
		this.birdType = birdType;
		final PhysicsEditorLoader loader = new PhysicsEditorLoader();
		loader.setAssetBasePath("xml/");
		try {
			loader.load(ResourceManager.getInstance().activity, physicsWorld, ResourceManager.getInstance().birdXmls[birdType], this, true, true);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		scene.attachChild(this);
		body = scene.getBody(ResourceManager.getInstance().birdBodyNames[birdType]);
	}

	public void LeftWing() {
		flap(1);
	}

	public void RightWing() {
		flap(-1);
	}

	// A positive direction turns the bird clockwise on screen, away from its left wing.
	private void flap(int direction) {
		final ResourceManager resourceManager = ResourceManager.getInstance();
		final int level = resourceManager.wingsUpgradeLevelBird[birdType];
		final float power = resourceManager.wingPower[birdType][level] * WING_IMPULSE_SCALE;
		final float angle = body.getAngle();
		// (sin a, -cos a) is the bird's own up when y points down. At angle 0 the push is (0,
		// -power), straight up; at pi/2 it is (power, 0), to the right.
		body.applyLinearImpulse(new Vector2((float) Math.sin(angle) * power, (float) -Math.cos(angle) * power), body.getWorldCenter(), true);
		body.applyAngularImpulse(direction * resourceManager.rotatingPower[birdType][level] * TURN_IMPULSE_SCALE, true);
	}

	/**
	 * Turns the bird back towards upright over the elapsed time, like a spring; its turning is
	 * damped by the tail.
	 */
	public void Straighten(float pSecondsElapsed, boolean leftWingDown, boolean rightWingDown) {
		final ResourceManager resourceManager = ResourceManager.getInstance();
		final int level = resourceManager.tailUpgradeLevelBird[birdType];
		// Wraps the angle into -pi..pi so the bird turns back the short way. After a full turn
		// plus 0.3 rad, tilt is 0.3, not 6.58.
		final float tilt = (float) Math.atan2(Math.sin(body.getAngle()), Math.cos(body.getAngle()));
		body.setAngularDamping(resourceManager.dampening[birdType][level]);
		// Scaling by the elapsed time makes the impulse act as a steady torque, whatever the frame
		// length.
		body.applyAngularImpulse(-tilt * resourceManager.straighteningPower[birdType][level] * STRAIGHTEN_TORQUE_SCALE * pSecondsElapsed, true);
	}
}
