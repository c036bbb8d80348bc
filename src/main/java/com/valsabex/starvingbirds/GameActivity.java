/*
 * Builds the AndEngine host: a fixed landscape camera with sound enabled, then ResourceManager set
 * up with the engine, camera, buffer manager, database, ad view and billing helper. After that
 * come the splash scene and a timer that switches to the menu. Back-key presses are passed to the
 * current scene on the engine's update thread, and changes to the ad's visibility are posted to
 * the UI thread.
 */
package com.valsabex.starvingbirds;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.google.ads.AdView;
import com.valsabex.starvingbirds.util.IabHelper;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * The game's start: an 800 x 480 camera, the saved progress, the splash scene and, about two
 * seconds later, the main menu. Holds the ad banner below the game.
 */
public class GameActivity extends BaseGameActivity {
	private BoundZoomCamera camera;
	private AdView adView;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera is kept in a field because onCreateResources later hands this same object to
		// ResourceManager.
		camera = new BoundZoomCamera(0, 0, 800, 480);
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(800, 480), camera);
		engineOptions.getAudioOptions().setNeedsSound(true);
		return engineOptions;
	}

	@Override
	protected void onSetContentView() {
		super.onSetContentView();
		adView = new AdView(this);
		// The banner is laid over the engine's view, full width and anchored to the bottom.
		// onCreateResources stores this view in ResourceManager, so it relies on this method
		// having run first.
		addContentView(adView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) {
		// prepareManager has to run before the next two lines, which write into the instance it
		// sets up.
		ResourceManager.prepareManager(mEngine, this, camera, getVertexBufferObjectManager(), new DatabaseConnection(this));
		ResourceManager.getInstance().adLayout = adView;
		ResourceManager.getInstance().mHelper = new IabHelper(this);
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) {
		SceneManager.getInstance().createSplashScene(pOnCreateSceneCallback);
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) {
		// The handler unregisters itself the first time it fires, so createMenuScene runs once,
		// two seconds of engine time after the splash is populated.
		mEngine.registerUpdateHandler(new TimerHandler(2f, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				mEngine.unregisterUpdateHandler(pTimerHandler);
				SceneManager.getInstance().createMenuScene();
			}
		}));
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The scene's handler runs on the update thread so it can change scenes and entities
			// in step with the engine. Returning true consumes the key, so the activity's default
			// back handling never sees it.
			mEngine.runOnUpdateThread(new Runnable() {
				public void run() {
					SceneManager.getInstance().getCurrentScene().onBackKeyPressed();
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void HideAd() {
		setAdVisibility(View.GONE);
	}

	public void ShowAd() {
		// Once noAds is set, ShowAd does nothing, while HideAd always hides the banner.
		if (!ResourceManager.getInstance().noAds) {
			setAdVisibility(View.VISIBLE);
		}
	}

	private void setAdVisibility(final int visibility) {
		// View visibility is changed on the UI thread because callers may be on the engine's
		// update thread.
		runOnUiThread(new Runnable() {
			public void run() {
				ResourceManager.getInstance().adLayout.setVisibility(visibility);
			}
		});
	}
}
