/*
 * Drives WebViewActivity's WebView clients by hand, as Robolectric's WebView fetches nothing: a
 * progress dialog shows from page start until the page finishes or fails, back walks the WebView
 * history before closing the page, geolocation is granted only through the user's answer to a
 * dialog, and the close button finishes the activity.
 */
package jp.gr.teammoko.game.home.tsundere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

		// Calling onPageStarted directly plays the part of the WebView, which makes the page show
		// its progress dialog.
		client.onPageStarted(web, CommonUtil.getMyAppUrl(), null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client.onPageFinished(web, CommonUtil.getMyAppUrl());
		assertFalse(progress.isShowing());
		client.onPageStarted(web, CommonUtil.getMyAppUrl(), null);
		// An error must hide the dialog as well; otherwise it would stay over a page that never
		// finishes.
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", CommonUtil.getMyAppUrl());
		assertFalse(progress.isShowing());

		shadowOf(web).pushEntryToHistory(CommonUtil.getMyAppUrl());
		// With two history entries the first back calls goBack once and keeps the page open; the
		// second back closes it.
		shadowOf(web).pushEntryToHistory(CommonUtil.getMyPrivacyUrl());
		back(page);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		back(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void locationIsGivenOnlyWhenTheUserAllowsIt() {
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		WebView web = page.findViewById(R.id.webViewMain);
		final List<String> answers = new ArrayList<String>();
		GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
			public void invoke(String origin, boolean allow, boolean retain) {
				answers.add(origin + " " + allow + " " + retain);
			}
		};

		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://a.example", callback);
		// The callback is not invoked while the dialog waits for the user.
		assertTrue(answers.isEmpty());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// idle(0) runs what the click posted on the looper, so the answer is delivered before the
		// next prompt.
		idle(0);
		shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://b.example", callback);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		// The negative button denies a.example and the positive grants b.example; retain is false
		// both times, so the WebView keeps neither answer beyond the prompt.
		assertEquals(Arrays.asList("https://a.example false false", "https://b.example true false"), answers);
	}

	@Test
	public void closeButtonFinishes() {
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		// The close button is taken as the first child of the layout's root view, so moving it in
		// the layout breaks this lookup.
		View close = ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		close.performClick();
		assertTrue(page.isFinishing());
	}

}
