/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;

public class EngineOptions {

	private final Camera camera;

	public EngineOptions(boolean fullscreen, ScreenOrientation orientation,
			RatioResolutionPolicy resolutionPolicy, Camera camera) {
		this.camera = camera;
	}

	public Camera getCamera() {
		return camera;
	}

}
