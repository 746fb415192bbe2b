/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

/**
 * Fades linearly only, unlike AndEngine's AlphaModifier, which also takes an ease function and
 * listener.
 */
public class AlphaModifier implements IEntityModifier {

	private final float duration;
	private final float fromAlpha;
	private final float toAlpha;
	private float secondsElapsed;

	public AlphaModifier(float duration, float fromAlpha, float toAlpha) {
		this.duration = duration;
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}

	@Override
	public boolean onUpdate(float seconds, Entity entity) {
		secondsElapsed = Math.min(duration, secondsElapsed + seconds);
		entity.setAlpha(fromAlpha + (toAlpha - fromAlpha) * secondsElapsed / duration);
		return secondsElapsed >= duration;
	}

}
