/*
 * Checks the title that opens the game: its header from an empty save, its music, the buttons
 * registered for touch, and where each leads: start to the map, tweet to a share intent with a
 * bonus flag, recommend to the offer wall, my apps and privacy to WebViewActivity, and omake only
 * after a clear. It also checks that back on the title finishes the activity and that pause and
 * resume reach the title's music through MultiSceneActivity.
 */
package jp.gr.teammoko.game.home.tsundere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class TitleSceneTest extends GameTestBase {

	private InitialScene title() {
		return (InitialScene) scene();
	}

	private void tapButton(String name) {
		tap((Sprite) field(title(), name));
	}

	@Test
	public void opensOnTheTitle() {
		start();
		InitialScene title = title();
		assertEquals("脱ツンデレ・ヘタレ Lv. 1", ((Text) field(title, "levelText")).getText().toString());
		assertEquals("　　（ツンデレ？な姉）", ((Text) field(title, "statusText")).getText().toString());
		assertTrue(((Music) field(title, "initMusic")).isPlaying());
		List<Object> areas = field(title, "touchAreas");
		for (String button : new String[] { "btnStart", "btnTweet", "btnRecommend", "btnMyRecommend", "btnPrivacy" }) {
			// A button missing from touchAreas would be drawn but never get taps.
			assertTrue(button, areas.contains(field(title, button)));
		}
		// Without a clear the omake button is not built at all, so the field stays null.
		assertNull(field(title, "btnOmake"));
		// The interstitial here only logs, so one line under its tag means one show at start.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void startOpensTheMapAndReleasesTheTitle() {
		start();
		InitialScene title = title();
		tapButton("btnStart");
		MainScene map = (MainScene) scene();
		assertNotNull(field(map, "mapChar"));
		List<Object> scenes = field(activity, "sceneArray");
		assertSame(map, scenes.get(scenes.size() - 1));
		// The title lets go of its music, font and background on a later engine tick, so looper
		// time must pass before they read null.
		idle(100);
		assertNull(field(title, "initMusic"));
		assertNull(field(title, "font"));
		assertNull(field(title, "bg"));
	}

	@Test
	public void tweetSharesTheStatusAndMarksTheBonus() {
		start();
		tapButton("btnTweet");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		// The shared text puts the status in ASCII parentheses, unlike the full-width ones of the
		// header.
		assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("(ツンデレ？な姉)"));
		// This is the flag that MainSceneTest's tweet test sees consumed by one award.
		assertEquals(1, prefs().getTwitterExe());
	}

	@Test
	public void recommendShowsTheOfferWall() {
		start();
		tapButton("btnRecommend");
		assertEquals(1, ShadowLog.getLogsForTag("OfferWall").size());
	}

	@Test
	public void myAppsAndPrivacyOpenTheirPages() {
		start();
		tapButton("btnMyRecommend");
		assertEquals(CommonUtil.getMyAppUrl(), loadedUrl(shadowOf(activity).getNextStartedActivity()));
		tapButton("btnPrivacy");
		assertEquals(CommonUtil.getMyPrivacyUrl(), loadedUrl(shadowOf(activity).getNextStartedActivity()));
	}

	/**
	 * Builds the WebViewActivity from the very intent the title sent and reads what its WebView
	 * loaded, so the URL is checked as it arrives through the intent.
	 */
	private String loadedUrl(Intent intent) {
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		return shadowOf((WebView) page.findViewById(R.id.webViewMain)).getLastLoadedUrl();
	}

	@Test
	public void omakeButtonOpensTheBonusScreenAfterTheClear() {
		prefs().setGameClear();
		start();
		tapButton("btnOmake");
		assertNotNull(field(scene(), "omake1"));
	}

	@Test
	public void backOnTheTitleClosesTheGame() {
		start();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void musicFollowsPauseAndResume() {
		start();
		Music music = field(title(), "initMusic");
		// Pausing reaches MultiSceneActivity.onPause, which stops the music of the last scene in
		// its list, here the title.
		controller.pause();
		assertFalse(music.isPlaying());
		controller.resume();
		assertTrue(music.isPlaying());
	}

}
