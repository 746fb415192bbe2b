/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.entity.modifier;

public class FadeOutModifier extends AlphaModifier {

	public FadeOutModifier(float duration) {
		super(duration, 1, 0);
	}

}
