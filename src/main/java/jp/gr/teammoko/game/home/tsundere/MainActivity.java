/*
 * Sets up the engine and the first scene: a full-screen 480 x 800 camera fixed in portrait, scaled
 * to the screen at that ratio, with the title as the starting scene. It also holds the offer wall
 * and interstitial ad for scenes to call.
 */
package jp.gr.teammoko.game.home.tsundere;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.RatioResolutionPolicy;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.entity.scene.Scene;

import ads.InterstitialAd;
import ads.OfferWallController;

/**
 * The launcher: a 480 x 800 portrait camera, with the title as the first scene.
 */
public class MainActivity extends MultiSceneActivity {

	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 800;

	/** おすすめアプリ（オファーウォール） **/
	public OfferWallController gfAppController = new OfferWallController();

	private InterstitialAd interstitialAd = new InterstitialAd();

	@Override
	public EngineOptions onCreateEngineOptions() {
		Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
	}

	@Override
	protected Scene onCreateScene() {
		InitialScene initialScene = new InitialScene(this);
		// The title is appended so MultiSceneActivity routes keys and pause/resume to it;
		// returning it only makes it the engine's scene.
		appendScene(initialScene);
		return initialScene;
	}

	public void showInterstitial() {
		interstitialAd.show(this);
	}

}
