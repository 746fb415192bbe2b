/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public class MusicFactory {

	/**
	 * Opens the asset so that a missing file fails here, as in the engine.
	 */
	public static Music createMusicFromAsset(MusicManager musicManager, Context context, String assetPath)
			throws IOException {
		context.getAssets().open(assetPath).close();
		return new Music();
	}

}
