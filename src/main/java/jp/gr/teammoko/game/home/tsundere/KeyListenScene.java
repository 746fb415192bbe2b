package jp.gr.teammoko.game.home.tsundere;

import android.view.KeyEvent;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

/**
 * Base of every scene: it knows its activity, receives the activity's key events and follows its
 * pause and resume through stopMusic and restartMusic.
 */
public abstract class KeyListenScene extends Scene {

	private MultiSceneActivity baseActivity;

	public KeyListenScene(MultiSceneActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
	}

	public MultiSceneActivity getBaseActivity() {
		return baseActivity;
	}

	public abstract void init();

	public abstract void prepareSoundAndMusic();

	/**
	 * Returns true when the scene used the key, so the activity does not handle it too.
	 */
	public abstract boolean dispatchKeyEvent(KeyEvent e);

	public abstract void stopMusic();

	public abstract void restartMusic();

	// 画面中央に配置
	public void placeToCenter(Sprite sp) {
		Camera camera = baseActivity.getEngine().getCamera();
		sp.setPosition(camera.getWidth() / 2f - sp.getWidth() / 2f,
				camera.getHeight() / 2f - sp.getHeight() / 2f);
	}

	// 横方向だけ中央に配置
	public void placeToCenterX(Sprite sp, float y) {
		sp.setPosition(baseActivity.getEngine().getCamera().getWidth() / 2f - sp.getWidth() / 2f, y);
	}

	// 縦方向だけ中央に配置
	public void placeToCenterY(Sprite sp, float x) {
		sp.setPosition(x, baseActivity.getEngine().getCamera().getHeight() / 2f - sp.getHeight() / 2f);
	}

}
