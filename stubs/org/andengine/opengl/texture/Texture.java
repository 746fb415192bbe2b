/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.opengl.texture;

/**
 * Image memory on the graphics card; nothing is uploaded here.
 */
public class Texture {

	public void load() {
	}

	public void unload() {
	}

}
