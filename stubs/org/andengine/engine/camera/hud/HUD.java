// Stand-in for AndEngine (GLES2 branch): a scene in camera space, updated by and touched through its camera.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

/**
 * This stub extends Scene, so touches stay in scene space; AndEngine's HUD is a CameraScene.
 */
public class HUD extends Scene {
}
