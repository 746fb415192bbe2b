/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Creates the engine and the first scene, shows a plain view in place of the render view and
 * hands its touches to the engine, which ticks while the activity is resumed.
 */
public abstract class SimpleBaseGameActivity extends Activity {

	private Engine engine;

	public abstract EngineOptions onCreateEngineOptions();

	protected abstract Scene onCreateScene();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		engine = new Engine(onCreateEngineOptions());
		View renderView = new View(this);
		renderView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return engine.onTouch(view, motionEvent);
			}
		});
		setContentView(renderView);
		engine.setScene(onCreateScene());
	}

	@Override
	protected void onResume() {
		super.onResume();
		engine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		engine.stop();
	}

	public Engine getEngine() {
		return engine;
	}

	public TextureManager getTextureManager() {
		return engine.getTextureManager();
	}

	public FontManager getFontManager() {
		return engine.getFontManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return engine.getVertexBufferObjectManager();
	}

	public SoundManager getSoundManager() {
		return engine.getSoundManager();
	}

	public MusicManager getMusicManager() {
		return engine.getMusicManager();
	}

	public void runOnUpdateThread(Runnable runnable) {
		engine.runOnUpdateThread(runnable);
	}

}
