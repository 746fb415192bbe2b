/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.entity.modifier;

public class FadeInModifier extends AlphaModifier {

	public FadeInModifier(float duration) {
		super(duration, 0, 1);
	}

}
