/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image file in the assets, with the width and height read from it.
 */
public class AssetBitmapTextureAtlasSource {

	private final int width;
	private final int height;

	private AssetBitmapTextureAtlasSource(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static AssetBitmapTextureAtlasSource create(AssetManager assetManager, String assetPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			InputStream in = assetManager.open(assetPath);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Could not load image " + assetPath, e);
		}
		return new AssetBitmapTextureAtlasSource(options.outWidth, options.outHeight);
	}

	public int getTextureWidth() {
		return width;
	}

	public int getTextureHeight() {
		return height;
	}

}
