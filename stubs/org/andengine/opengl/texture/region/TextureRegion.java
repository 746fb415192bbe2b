/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.Texture;

/**
 * A part of a texture that one sprite shows.
 */
public class TextureRegion {

	private final float width;
	private final float height;

	public TextureRegion(Texture texture, float x, float y, float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

}
