/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas extends Texture {

	public BitmapTextureAtlas(TextureManager textureManager, int width, int height,
			TextureOptions textureOptions) {
	}

}
