/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {

	public static TextureRegion createFromSource(BitmapTextureAtlas bitmapTextureAtlas,
			AssetBitmapTextureAtlasSource source, int x, int y) {
		return new TextureRegion(bitmapTextureAtlas, x, y, source.getTextureWidth(),
				source.getTextureHeight());
	}

}
