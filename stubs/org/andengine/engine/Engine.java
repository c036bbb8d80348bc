// Stand-in for AndEngine (GLES2 branch): runs the game on its own update thread (a plain Thread, no Looper) about
// 60 times a second: queued runnables and touches, update handlers, the scene, the camera. Nothing is rendered.
package org.andengine.engine;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine implements View.OnTouchListener {
	/** Size in pixels of the surface the MotionEvents' coordinates refer to. */
	public static final float SURFACE_WIDTH = 800, SURFACE_HEIGHT = 480;
	private static final long TICK_MILLIS = 16;
	private static final float MAX_TICK_SECONDS = 0.1f;

	private final Camera mCamera;
	private final Object mQueueLock = new Object();
	private final ArrayList<Runnable> mRunnables = new ArrayList<Runnable>();
	private final ArrayList<TouchEvent> mTouchEvents = new ArrayList<TouchEvent>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final SoundManager mSoundManager = new SoundManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private volatile Scene mScene;
	private volatile Thread mUpdateThread;

	/**
	 * Only the camera is taken from the options. The sound manager always exists here, whereas
	 * AndEngine's getSoundManager throws unless the options ask for sound.
	 */
	public Engine(final EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.getCamera();
	}

	public synchronized void setScene(final Scene pScene) { mScene = pScene; }
	public SoundManager getSoundManager() { return mSoundManager; }
	public TextureManager getTextureManager() { return mTextureManager; }
	public FontManager getFontManager() { return mFontManager; }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }

	public synchronized void registerUpdateHandler(final IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
	public synchronized boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) { return mUpdateHandlers.remove(pUpdateHandler); }

	/** Runs the runnable on the update thread at the start of the next tick. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (mQueueLock) {
			mRunnables.add(pRunnable);
		}
	}

	/** Starts (or restarts after stop) the update thread. */
	public void start() {
		synchronized (mQueueLock) {
			if (mUpdateThread != null) return;
			final Thread thread = new Thread("UpdateThread") {
				@Override
				public void run() {
					runUpdateThread(this);
				}
			};
			thread.setDaemon(true);
			mUpdateThread = thread;
			thread.start();
		}
	}

	/** Stops the update thread after its current tick (waits for it briefly unless called from it). */
	public void stop() {
		final Thread thread;
		synchronized (mQueueLock) {
			thread = mUpdateThread;
			mUpdateThread = null;
		}
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join(2000);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void runUpdateThread(final Thread pThread) {
		long last = System.nanoTime();
		while (mUpdateThread == pThread) {
			final long now = System.nanoTime();
			final float seconds = Math.min((now - last) / 1e9f, MAX_TICK_SECONDS);
			last = now;
			try {
				onUpdate(seconds);
			} catch (final Throwable t) {
				// As on a device, an error on the update thread ends the game's updates.
				t.printStackTrace();
				mUpdateThread = null;
				return;
			}
			try {
				Thread.sleep(Math.max(1, TICK_MILLIS - (System.nanoTime() - now) / 1000000));
			} catch (final InterruptedException e) {
				return;
			}
		}
	}

	/** One tick: queued runnables, queued touches, update handlers, the scene, the camera. */
	public synchronized void onUpdate(final float pSecondsElapsed) {
		final Runnable[] runnables;
		final TouchEvent[] touchEvents;
		synchronized (mQueueLock) {
			runnables = mRunnables.toArray(new Runnable[0]);
			mRunnables.clear();
			touchEvents = mTouchEvents.toArray(new TouchEvent[0]);
			mTouchEvents.clear();
		}
		for (final Runnable r : runnables) r.run();
		for (final TouchEvent t : touchEvents) onTouchEvent(t);
		for (final IUpdateHandler h : mUpdateHandlers.toArray(new IUpdateHandler[0])) h.onUpdate(pSecondsElapsed);
		final Scene scene = mScene;
		if (scene != null) scene.onUpdate(pSecondsElapsed);
		mCamera.onUpdate(pSecondsElapsed);
	}

	/** Queues the touch (a copy of the MotionEvent, one TouchEvent per pointer on a move) for the next tick. */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pEvent) {
		final MotionEvent e = MotionEvent.obtain(pEvent);
		final int action = e.getActionMasked();
		synchronized (mQueueLock) {
			if (action == MotionEvent.ACTION_MOVE) {
				for (int i = 0; i < e.getPointerCount(); i++) queueTouch(e, i, TouchEvent.ACTION_MOVE);
			} else {
				queueTouch(e, e.getActionIndex(), action == MotionEvent.ACTION_POINTER_DOWN ? TouchEvent.ACTION_DOWN : action == MotionEvent.ACTION_POINTER_UP ? TouchEvent.ACTION_UP : action);
			}
		}
		return true;
	}

	private void queueTouch(final MotionEvent pEvent, final int pIndex, final int pAction) {
		mTouchEvents.add(TouchEvent.obtain(pEvent.getX(pIndex), pEvent.getY(pIndex), pAction, pEvent.getPointerId(pIndex), pEvent));
	}

	/** First the camera's HUD (camera space), then, if unhandled, the scene (world space through centre and zoom). */
	private void onTouchEvent(final TouchEvent pSurfaceTouchEvent) {
		final Camera c = mCamera;
		final float x = pSurfaceTouchEvent.getX() * c.getWidthRaw() / SURFACE_WIDTH, y = pSurfaceTouchEvent.getY() * c.getHeightRaw() / SURFACE_HEIGHT;
		final int action = pSurfaceTouchEvent.getAction(), id = pSurfaceTouchEvent.getPointerID();
		final MotionEvent e = pSurfaceTouchEvent.getMotionEvent();
		final HUD hud = c.getHUD();
		if (hud != null && hud.onSceneTouchEvent(TouchEvent.obtain(x, y, action, id, e))) return;
		final Scene scene = mScene;
		if (scene != null) {
			scene.onSceneTouchEvent(TouchEvent.obtain(c.getXMin() + x * c.getWidth() / c.getWidthRaw(), c.getYMin() + y * c.getHeight() / c.getHeightRaw(), action, id, e));
		}
	}
}
