/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.entity.scene.background;

/**
 * The colour behind a scene's children; nothing is drawn here.
 */
public class Background {

	public Background(float red, float green, float blue) {
	}

}
