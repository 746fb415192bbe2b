/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.opengl.font;

public class FontManager {

	public void loadFont(Font font) {
		font.load();
	}

}
