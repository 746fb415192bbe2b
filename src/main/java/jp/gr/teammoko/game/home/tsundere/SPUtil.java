/*
 * Persists the game's integer settings in one app-private preferences file: high score, first run,
 * game clear, per-line read marks, generic named flags, sharing and web view choices. All of this
 * goes through a single lazily created instance. Every getter returns 0 when its key is absent,
 * and every setter writes and commits at once.
 */
package jp.gr.teammoko.game.home.tsundere;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

	private static SharedPreferences settings;

	private static SharedPreferences.Editor editor;

	private static SPUtil instance;

	/**
	 * Synchronized so two threads cannot both see null and build two instances; once one exists,
	 * later callers' contexts are ignored.
	 */
	public static synchronized SPUtil getInstance(Context context) {

		if (instance == null) {
			instance = new SPUtil(context);
		}

		return instance;

	}

	private SPUtil(Context context) {
        // Mode 0 makes the file private to this app; the one editor made here is reused by every
        // setter.
        settings = context.getSharedPreferences("shared_preference_1.0", 0);

        editor = settings.edit();
    }

	public int getHighScore() {
		return settings.getInt("highScore", 0);
	}

	public void setHighScore(int score) {
		editor.putInt("highScore", score);
		editor.commit();
	}

	public int getFirstExe() {
		return settings.getInt("firstExe", 0);
	}

	public void setFirstExe(int flg) {
		editor.putInt("firstExe", flg);
		editor.commit();
	}

	public int getGameClear() {
		return settings.getInt("gameClear", 0);
	}

	public void setGameClear() {
		editor.putInt("gameClear", 1);
		editor.commit();
	}

	public int getFlg(String tagName) {
		return settings.getInt(tagName, 0);
	}

	public void setFlg(String tagName, int flg) {
		editor.putInt(tagName, flg);
		editor.commit();
	}

	public int getSerifRead(int serifNo) {
		return settings.getInt(Integer.toString(serifNo), 0);
	}

	public void setSerifRead(int serifNo, int flg) {
		editor.putInt(Integer.toString(serifNo), flg);
		editor.commit();
	}

	public int getTwitterExe() {
		return settings.getInt("twitterExe", 0);
	}

	public void setTwitterExe(int exe) {
		editor.putInt("twitterExe", exe);
		editor.commit();
	}

	public int getWebView() {
		return settings.getInt("webView", 0);
	}

	public void setWebView(int flg) {
		editor.putInt("webView", flg);
		editor.commit();
	}

}
