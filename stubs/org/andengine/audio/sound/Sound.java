/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.audio.sound;

/**
 * A short effect that plays and ends by itself, so there is no state to keep.
 */
public class Sound {

	Sound() {
	}

	public void play() {
	}

	public void stop() {
	}

	public void release() {
	}

}
