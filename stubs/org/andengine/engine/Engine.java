/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Holds the current scene and ticks it about 60 times a second on the main looper while started:
 * first the work queued with runOnUpdateThread, then the scene's update handlers, modifiers and
 * children. Touches on the view reach the scene in camera coordinates.
 */
public class Engine {

	private static final long TICK_MILLIS = 16;

	private final Camera camera;
	private final TextureManager textureManager = new TextureManager();
	private final FontManager fontManager = new FontManager();
	private final VertexBufferObjectManager vertexBufferObjectManager = new VertexBufferObjectManager();
	private final SoundManager soundManager = new SoundManager();
	private final MusicManager musicManager = new MusicManager();
	private final List<Runnable> updateThreadRunnables = new ArrayList<Runnable>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Scene scene;
	private long lastTick;

	/**
	 * Ticks run on the main looper through a Handler, unlike AndEngine, which updates from its own
	 * update thread; here runOnUpdateThread work and scene updates run on the UI thread and
	 * advance only as tests idle the looper.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			onUpdate((now - lastTick) / 1000f);
			lastTick = now;
			handler.postDelayed(this, TICK_MILLIS);
		}
	};

	public Engine(EngineOptions engineOptions) {
		camera = engineOptions.getCamera();
	}

	public void start() {
		handler.removeCallbacks(tick);
		lastTick = SystemClock.uptimeMillis();
		handler.postDelayed(tick, TICK_MILLIS);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}

	private void onUpdate(float secondsElapsed) {
		List<Runnable> runnables = new ArrayList<Runnable>(updateThreadRunnables);
		updateThreadRunnables.clear();
		for (Runnable runnable : runnables) {
			runnable.run();
		}
		if (scene != null) {
			scene.onUpdate(secondsElapsed);
		}
	}

	public void runOnUpdateThread(Runnable runnable) {
		updateThreadRunnables.add(runnable);
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (scene == null) {
			return false;
		}
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			x = x * camera.getWidth() / view.getWidth();
			y = y * camera.getHeight() / view.getHeight();
		}
		return scene.onSceneTouchEvent(new TouchEvent(motionEvent.getActionMasked(), x, y));
	}

	public Camera getCamera() {
		return camera;
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public FontManager getFontManager() {
		return fontManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return vertexBufferObjectManager;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public MusicManager getMusicManager() {
		return musicManager;
	}

}
