package jp.gr.teammoko.game.home.tsundere;

import android.content.Intent;
import android.view.KeyEvent;

import java.util.ArrayList;

import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * Keeps the scenes that were appended since the title. The last one is the current scene: it gets
 * key events first and follows the activity's pause and resume.
 */
public abstract class MultiSceneActivity extends SimpleBaseGameActivity {

	private ArrayList<KeyListenScene> sceneArray = new ArrayList<KeyListenScene>();

	public ResourceUtil getResourceUtil() {
		return ResourceUtil.getInstance(this);
	}

	public void appendScene(KeyListenScene scene) {
		sceneArray.add(scene);
	}

	/**
	 * Drops every scene and starts again from a fresh title, which rereads the saved state.
	 */
	public void backToInitial() {
		sceneArray.clear();
		getResourceUtil().resetAllTexture();
		KeyListenScene scene = new InitialScene(this);
		getEngine().setScene(scene);
		appendScene(scene);
	}

	public void webViewOpen() {
		startActivity(new Intent(this, WebViewActivity.class));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if (!sceneArray.isEmpty() && sceneArray.get(sceneArray.size() - 1).dispatchKeyEvent(e)) {
			return true;
		}
		return super.dispatchKeyEvent(e);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!sceneArray.isEmpty()) {
			sceneArray.get(sceneArray.size() - 1).stopMusic();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!sceneArray.isEmpty()) {
			sceneArray.get(sceneArray.size() - 1).restartMusic();
		}
	}

}
