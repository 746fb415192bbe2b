/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.audio.music;

public class Music {

	private boolean playing;
	private boolean released;

	Music() {
	}

	public void play() {
		if (released) {
			throw new IllegalStateException("Music already released");
		}
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public void stop() {
		playing = false;
	}

	public void release() {
		playing = false;
		released = true;
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * Nothing is heard here, so looping changes nothing.
	 */
	public void setLooping(boolean looping) {
	}

}
