/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface IOnSceneTouchListener {

	boolean onSceneTouchEvent(Scene scene, TouchEvent sceneTouchEvent);

}
