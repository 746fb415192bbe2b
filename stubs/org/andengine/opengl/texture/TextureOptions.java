/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.opengl.texture;

public class TextureOptions {

	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

}
