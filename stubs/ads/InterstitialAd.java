/* Stand-in for the ad network's interstitial: nothing is fetched or shown, it only logs. */
package ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private static final String TAG = "InterstitialAd";

	public void show(Context context) {
		Log.i(TAG, "would show an interstitial ad over " + context.getClass().getSimpleName());
	}

}
