/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.engine.options;

/**
 * Keeps the camera's aspect ratio on screen; with nothing drawn here it has nothing to do.
 */
public class RatioResolutionPolicy {

	public RatioResolutionPolicy(float width, float height) {
	}

}
