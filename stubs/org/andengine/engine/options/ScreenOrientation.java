/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
