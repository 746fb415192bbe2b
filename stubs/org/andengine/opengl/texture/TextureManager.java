/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.opengl.texture;

public class TextureManager {

	public void loadTexture(Texture texture) {
		texture.load();
	}

}
