/* Stand-in for the ad network's offer wall of recommended apps: nothing is fetched or shown, it only logs. */
package ads;

import android.content.Context;
import android.util.Log;

public class OfferWallController {

	private static final String TAG = "OfferWall";

	public void show(Context context) {
		Log.i(TAG, "would show the offer wall over " + context.getClass().getSimpleName());
	}

}
