/*
 * Shows web pages in a full-screen WebView with JavaScript, DOM storage, zoom and a geolocation
 * prompt enabled. At creation it sets everything up, then loads a page through the same path used
 * for later intents. Which page loads depends on a stored setting. A spinner dialog covers each
 * page load and is hidden on finish, on error, or by a watchdog thread if neither arrives in time.
 */
package jp.gr.teammoko.game.home.tsundere;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startSetting();
	}

	/**
	 * The intent itself is not read; a stored web view value of 1 loads the privacy URL, and any
	 * other value loads the app URL.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		WebView wvMain = findViewById(R.id.webViewMain);

		String url = CommonUtil.getMyAppUrl();

		if (SPUtil.getInstance(this).getWebView() == 1) {
			url = CommonUtil.getMyPrivacyUrl();
		}

		wvMain.loadUrl(url);
	}

	private void startSetting() {

		// The layout must be set before findViewById, or the WebView lookup would return null.
		setContentView(R.layout.activity_webview);

		WebView wvMain = findViewById(R.id.webViewMain);

		wvMain.setWebViewClient(new MainWebViewClient(this));

		wvMain.getSettings().setJavaScriptEnabled(true);
		wvMain.getSettings().setDomStorageEnabled(true);
		wvMain.getSettings().setBuiltInZoomControls(true);
		wvMain.setVerticalScrollbarOverlay(true);
		wvMain.getSettings().setLoadWithOverviewMode(true);

		wvMain.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// Asks the user before a page gets the location, and keeps no grant.
				new AlertDialog.Builder(WebViewActivity.this)
						.setMessage(getString(R.string.geo_msg, origin))
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						})
						.show();
			}
		});

		// Without this, a page's location requests never reach the prompt handler above.
		wvMain.getSettings().setGeolocationEnabled(true);

		// Loads the first page through the same URL choice used for later intents.
		onNewIntent(this.getIntent());

		wvMain.requestFocus(View.FOCUS_DOWN);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean retFlg = false;

		WebView wvMain = findViewById(R.id.webViewMain);

		// Back walks the web history first, and default key handling runs only when there is
		// nothing to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wvMain.canGoBack()) {
			wvMain.goBack();
			retFlg = true;
		} else {
			retFlg = super.onKeyDown(keyCode, event);
		}

		return retFlg;
	}

	/**
	 * The view argument is unused; this just closes the screen.
	 */
	public void closeView(View view) {
		finish();
	}

	public class MainWebViewClient extends WebViewClient {

		private ProgressDialog dlg;
		private DismissThred thread;

		public MainWebViewClient(Context context) {
			super();
			dlg = new ProgressDialog(context);
			dlg.setIndeterminate(true);
			dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlg.setMessage(context.getString(R.string.wait_msg));
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			try {
				// Skips the dialog while the activity is finishing, and the empty catch swallows
				// any failure from showing it.
				if (!WebViewActivity.this.isFinishing()) {
					dlg.show();
					// A fresh watchdog starts on every page start, and the field keeps only the
					// latest one.
					thread = new DismissThred();
					thread.start();
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.requestFocus(View.FOCUS_DOWN);

			try {
				// The thread is stopped here only while the dialog is still up; if the watchdog
				// already hid it, the watchdog has stopped itself.
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
					thread.stop_();
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			try {
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
					thread.stop_();
				}
			} catch (Exception e) {
			}
		}

		// Dismisses the progress dialog after about 60 seconds if loading has not ended
		private class DismissThred extends Thread {

			/**
			 * Volatile so a stop_ call from the UI thread is seen by the sleeping loop.
			 */
			private volatile boolean running = true;

			public void run() {
				// Counts one per second: after 60 sleeps the counter reaches 0, stop_ clears
				// running, and the loop exits.
				int counter = 60;
				try {
					while (running) {
						Thread.sleep(1000);
						counter--;
						if (counter == 0) {
							stop_();
						}
					}
				} catch (InterruptedException e) {
					stop_();
					// Restores the interrupt status after the dialog has been hidden.
					Thread.currentThread().interrupt();
				}
			}

			/**
			 * Callable from either thread; clearing the flag ends the loop once its current sleep
			 * returns.
			 */
			public void stop_() {
				running = false;
				try {
					if (dlg != null && dlg.isShowing()) {
						dlg.dismiss();
					}
				} catch (Exception e) {
				}
			}

		}

	}

}
