package jp.gr.teammoko.game.home.tsundere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WebViewActivityTest extends GameTestBase {

	private void back(WebViewActivity page) {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void pageShowsProgressWalksBackAndCloses() {
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		WebView web = page.findViewById(R.id.webViewMain);
		WebViewClient client = shadowOf(web).getWebViewClient();

		client.onPageStarted(web, CommonUtil.getMyAppUrl(), null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client.onPageFinished(web, CommonUtil.getMyAppUrl());
		assertFalse(progress.isShowing());
		client.onPageStarted(web, CommonUtil.getMyAppUrl(), null);
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", CommonUtil.getMyAppUrl());
		assertFalse(progress.isShowing());

		shadowOf(web).pushEntryToHistory(CommonUtil.getMyAppUrl());
		shadowOf(web).pushEntryToHistory(CommonUtil.getMyPrivacyUrl());
		back(page);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		back(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void closeButtonFinishes() {
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		View close = ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		close.performClick();
		assertTrue(page.isFinishing());
	}

}
