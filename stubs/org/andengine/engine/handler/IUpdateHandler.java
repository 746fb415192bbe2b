/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.engine.handler;

public interface IUpdateHandler {

	void onUpdate(float secondsElapsed);

	void reset();

}
