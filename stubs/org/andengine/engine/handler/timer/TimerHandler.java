/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * Calls back once the interval has passed; with auto-reset, again after each further interval.
 */
public class TimerHandler implements IUpdateHandler {

	private final float timerSeconds;
	private final boolean autoReset;
	private final ITimerCallback callback;
	private float secondsElapsed;
	private boolean triggered;

	public TimerHandler(float timerSeconds, boolean autoReset, ITimerCallback callback) {
		this.timerSeconds = timerSeconds;
		this.autoReset = autoReset;
		this.callback = callback;
	}

	@Override
	public void onUpdate(float seconds) {
		secondsElapsed += seconds;
		while (!triggered && secondsElapsed >= timerSeconds) {
			secondsElapsed -= timerSeconds;
			triggered = !autoReset;
			callback.onTimePassed(this);
		}
	}

	@Override
	public void reset() {
		secondsElapsed = 0;
		triggered = false;
	}

}
