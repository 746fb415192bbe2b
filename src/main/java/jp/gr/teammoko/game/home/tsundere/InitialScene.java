/*
 * Builds the title screen: it picks background and character art from the level of the saved high
 * score, lays out the title, buttons and level text, plays looping music, and routes button taps.
 * The constructor runs init, which first loads audio through prepareSoundAndMusic; onClick then
 * dispatches on each button's tag. Starting the game or the bonus mode calls destroy, which queues
 * the release of this scene's font, texture, audio and entities, after which textures are reset
 * and a MainScene replaces this one. The other buttons open a share sheet, an ad controller or the
 * in-app web view while this scene stays.
 */
package jp.gr.teammoko.game.home.tsundere;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.HorizontalAlign;

public class InitialScene extends KeyListenScene implements ButtonSprite.OnClickListener {
	/**
	 * Created in init and released in destroy; the font draws both Text entities.
	 */
	private Texture texture;
	private Font font;
	private Music initMusic;
	private Sound btnPressedSound;

    private Text levelText;
    private Text statusText;

	private Sprite bg;
	private Sprite girl;
	private Sprite titleSprite;
	private ButtonSprite btnStart;
	private ButtonSprite btnRecommend;
	private ButtonSprite btnOmake;
	private ButtonSprite btnTweet;
	private ButtonSprite btnMyRecommend;
	private ButtonSprite btnPrivacy;

	private static final String TAG = "InitialScene";

	/**
	 * Stored on each button as its tag so the single onClick can tell which one was pressed; each
	 * button gets a distinct value.
	 */
	private static final int INITIAL_START 	 	= 1;
	private static final int INITIAL_RECOMMEND 	= 2;
	private static final int INITIAL_TWEET     	= 3;
	private static final int INITIAL_MYAPP 		= 4;
	private static final int INITIAL_OMAKE 		= 5;
	private static final int INITIAL_MYPRIVACY  = 7;

	/**
	 * Builds all content at once, so the scene is complete as soon as it is constructed.
	 */
	public InitialScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	@Override
	public void init() {
		// showInterstitial is posted to the activity's UI thread rather than called directly; the
		// cast means this scene works only under MainActivity.
		final MainActivity mainActivity = (MainActivity)getBaseActivity();
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				mainActivity.showInterstitial();
			}
		});

		// Audio is loaded once per instance; if loading failed, initMusic stays null and the next
		// check skips playback instead of failing.
		if (initMusic == null) {
			prepareSoundAndMusic();
		}

		if (initMusic != null) {
			initMusic.setLooping(true);
			initMusic.play();
		}

    	//Level表示
		int hightScore = SPUtil.getInstance(getBaseActivity()).getHighScore();
		int lv = CommonUtil.getLevel(hightScore);
		String status = CommonUtil.getStatus(hightScore);
		String fileback = "";
		String filegirl = "";
	    // 背景と姉の画像
		if (lv >= 21) {
			if (lv >= 27) {
				fileback = "aneheya.jpg";
				filegirl = "smile7.png";
			} else {
				fileback = "okujou.jpg";
				filegirl = "hard8.png";
			}
		} else {
			Random rnd = new Random();
			int back = rnd.nextInt(3) + 1;
			if (back == 1) {
				fileback = "ekimae.jpg";
				filegirl = "shifuku1.png";
			} else if (back == 2) {
				fileback = "tsugakuro.jpg";
				filegirl = "angry1.png";
			} else {
				fileback = "tsugakuro.jpg";
				filegirl = "tsundere10.png";
			}
		}
		bg = getBaseActivity().getResourceUtil().getSprite("back/" + fileback);
		placeToCenter(bg);
		attachChild(bg);

		girl = getBaseActivity().getResourceUtil().getSprite("girl/" + filegirl);
		// The y value is half the camera height plus half the background height minus the girl's
		// height, so her bottom edge rests on that line; with an 800-high camera, a 700-high
		// background and a 500-high girl it is 400 + 350 - 500 = 250.
		placeToCenterX(girl,getBaseActivity().getEngine().getCamera()
				.getHeight() / 2f + bg.getHeight() /2f - girl.getHeight());
		attachChild(girl);

    	//Title
		titleSprite = getBaseActivity().getResourceUtil().getSprite("title.png");
		placeToCenterX(titleSprite, 175);
		attachChild(titleSprite);

		// Placed at fixed coordinates rather than centred; one image serves as both the normal and
		// the pressed state.
		btnPrivacy = getBaseActivity().getResourceUtil().getButtonSprite("privacy.png", "privacy.png");
		btnPrivacy.setPosition(270, 10);
		btnPrivacy.setTag(INITIAL_MYPRIVACY);
		btnPrivacy.setOnClickListener(this);
		attachChild(btnPrivacy); registerTouchArea(btnPrivacy);

    	//始める
		btnStart = getBaseActivity().getResourceUtil().getButtonSprite("start.png", "start_p.png");
		placeToCenterX(btnStart, 440);
		btnStart.setTag(INITIAL_START);
		btnStart.setOnClickListener(this);
		attachChild(btnStart); registerTouchArea(btnStart);

    	//ツイートする
		btnTweet = getBaseActivity().getResourceUtil().getButtonSprite("twitter.png", "twitter_p.png");
		placeToCenterX(btnTweet, 500);
		btnTweet.setTag(INITIAL_TWEET);
		btnTweet.setOnClickListener(this);
		attachChild(btnTweet); registerTouchArea(btnTweet);

		//こちらもおすすめ
		btnRecommend = getBaseActivity().getResourceUtil().getButtonSprite("recommend.png", "recommend_p.png");
		placeToCenterX(btnRecommend, 560);
		btnRecommend.setTag(INITIAL_RECOMMEND);
		btnRecommend.setOnClickListener(this);
		attachChild(btnRecommend); registerTouchArea(btnRecommend);


		//その他オススメ
		btnMyRecommend = getBaseActivity().getResourceUtil().getButtonSprite("teammoko.png", "teammoko_p.png");
		placeToCenterX(btnMyRecommend, 610);
		btnMyRecommend.setTag(INITIAL_MYAPP);
		btnMyRecommend.setOnClickListener(this);
		attachChild(btnMyRecommend); registerTouchArea(btnMyRecommend);

		//おまけ（ゲームクリア後のみ）
		if(SPUtil.getInstance(getBaseActivity()).getGameClear()==1){
			btnOmake = getBaseActivity().getResourceUtil().getButtonSprite("omake.png", "omake_p.png");
			placeToCenterX(btnOmake, 660);
			btnOmake.setTag(INITIAL_OMAKE);
			btnOmake.setOnClickListener(this);
			attachChild(btnOmake); registerTouchArea(btnOmake);

		}

    	//Level表示_____________________________________________________________________

        texture = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        // Level 30, reached from 90000 points, switches the level and status text to red.
        if(lv >= 30){
        	font = new Font(getBaseActivity().getFontManager(), texture, Typeface.DEFAULT_BOLD, 16, true, Color.RED);
        } else {
        	font = new Font(getBaseActivity().getFontManager(), texture, Typeface.DEFAULT_BOLD, 16, true, Color.BLACK);
        }

        getBaseActivity().getTextureManager().loadTexture(texture);
        getBaseActivity().getFontManager().loadFont(font);
    	// The 100 sets how many characters each Text can hold.
    	levelText = new Text(20, 30, font, "脱ツンデレ・ヘタレ Lv. "+lv, 100, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
    	attachChild(levelText);
    	statusText = new Text(20, 50, font , "　　（"+status+"）", 100, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
    	attachChild(statusText);

	}

	@Override
	public void prepareSoundAndMusic() {
		// Both assets load in one try block, so if the sound fails the music is not attempted and
		// both can stay null; the error is only printed.
		try {
			btnPressedSound = SoundFactory.createSoundFromAsset(
					getBaseActivity().getSoundManager(), getBaseActivity(), "switch.wav");
			initMusic = MusicFactory.createMusicFromAsset(
					getBaseActivity().getMusicManager(), getBaseActivity(), "init.mp3");
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent key) {
   		// Returns false for every key, so this scene consumes no key events.
   		return false;
    }

    @Override
	public void stopMusic() {
		if (initMusic != null) {
			initMusic.pause();
		}
	}

    @Override
	public void restartMusic() {
		if (initMusic != null) {
			initMusic.play();
		}
	}

	/**
	 * Release work is queued with runOnUpdateThread, the engine's thread for changing the scene
	 * graph, rather than run inline. Each entity is detached before disposal, and every field is
	 * nulled afterwards, so a second run finds nothing left to free. System.gc runs right after
	 * queueing, possibly before the queued work itself.
	 */
	private void destroy() {
		try {
			getBaseActivity().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					if (font != null) {
						font.unload();
						font = null;
					}
					if (texture != null) {
						texture.unload();
						texture = null;
					}

					if (initMusic != null) {
						initMusic.stop();
						initMusic.release();
						initMusic = null;
					}
					if (btnPressedSound != null) {
						btnPressedSound.stop();
						btnPressedSound.release();
						btnPressedSound = null;
					}

					if (levelText != null) {
						levelText.detachSelf();
						if (!levelText.isDisposed()) {
							levelText.dispose();
						}
						levelText = null;
					}
					if (statusText != null) {
						statusText.detachSelf();
						if (!statusText.isDisposed()) {
							statusText.dispose();
						}
						statusText = null;
					}
					if (bg != null) {
						bg.detachSelf();
						if (!bg.isDisposed()) {
							bg.dispose();
						}
						bg = null;
					}
					if (girl != null) {
						girl.detachSelf();
						if (!girl.isDisposed()) {
							girl.dispose();
						}
						girl = null;
					}
					if (titleSprite != null) {
						titleSprite.detachSelf();
						if (!titleSprite.isDisposed()) {
							titleSprite.dispose();
						}
						titleSprite = null;
					}

					if (btnStart != null) {
						btnStart.detachSelf();
						if (!btnStart.isDisposed()) {
							btnStart.dispose();
						}
						btnStart = null;
					}
					if (btnTweet != null) {
						btnTweet.detachSelf();
						if (!btnTweet.isDisposed()) {
							btnTweet.dispose();
						}
						btnTweet = null;
					}
					if (btnMyRecommend != null) {
						btnMyRecommend.detachSelf();
						if (!btnMyRecommend.isDisposed()) {
							btnMyRecommend.dispose();
						}
						btnMyRecommend = null;
					}
					if (btnRecommend != null) {
						btnRecommend.detachSelf();
						if (!btnRecommend.isDisposed()) {
							btnRecommend.dispose();
						}
						btnRecommend = null;
					}
					if (btnOmake != null) {
						btnOmake.detachSelf();
						if (!btnOmake.isDisposed()) {
							btnOmake.dispose();
						}
						btnOmake = null;
					}
					if (btnPrivacy != null) {
						btnPrivacy.detachSelf();
						if (!btnPrivacy.isDisposed()) {
							btnPrivacy.dispose();
						}
						btnPrivacy = null;
					}
				}
			});
			System.gc();
		} catch (Exception e) {
			Log.e(TAG, "destroy error:" + e.toString());
		}
	}

	@Override
	public void onClick(ButtonSprite buttonSprite, float touchAreaLocalX,
			float touchAreaLocalY) {
		// The press sound plays before any action, including before destroy queues the sound's own
		// release.
		btnPressedSound.play();
		final MainActivity mainActivity = (MainActivity) getBaseActivity();
		switch (buttonSprite.getTag()) {
		case INITIAL_START:
			// Start and bonus take the same path and differ only in the flag passed to MainScene:
			// false here, true for the bonus.
			destroy();

				ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
				// The new scene is both set on the engine and added to the activity's scene list
				// through appendScene.
				KeyListenScene scene = new MainScene(getBaseActivity(), false);
				getBaseActivity().getEngine().setScene(scene);
				getBaseActivity().appendScene(scene);

			break;
		case INITIAL_RECOMMEND:
			getBaseActivity().runOnUiThread(new Runnable() {
				public void run() {
					mainActivity.gfAppController
							.show(getBaseActivity());
				}
			});
			break;
		case INITIAL_TWEET:
			// The status is read from the high score at press time, and the share intent goes to
			// any app that handles plain text. setTwitterExe(1) is saved right after
			// startActivity, whether or not the user posts.
			int highScore = SPUtil.getInstance(getBaseActivity()).getHighScore();
			String status = CommonUtil.getStatus(highScore);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_TEXT, "脱ツンデレ・ヘタレ状況→(" + status + ") ツンデレお姉ちゃんはヘタレ系 https://short.example/app #DevTeamApp #ゲーム #アプリ #萌え #ギャルゲー");
						getBaseActivity().startActivity(sendIntent);
			SPUtil.getInstance(getBaseActivity()).setTwitterExe(1);
			break;
		case INITIAL_MYAPP:
			// Both web buttons reuse webViewOpen; the value saved first, 0 here and 1 for privacy,
			// is the only difference between them.
			SPUtil.getInstance(getBaseActivity()).setWebView(0);
			getBaseActivity().webViewOpen();
			break;
		case INITIAL_OMAKE:
			destroy();
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			KeyListenScene scene02 = new MainScene(getBaseActivity(), true);
			getBaseActivity().getEngine().setScene(scene02);
			getBaseActivity().appendScene(scene02);
			break;
		case INITIAL_MYPRIVACY:
			SPUtil.getInstance(getBaseActivity()).setWebView(1);
			getBaseActivity().webViewOpen();

			break;
		default:
			break;
		}
	}

}
