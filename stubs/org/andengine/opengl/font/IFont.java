/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.opengl.font;

public interface IFont {

	float getLineHeight();

	/**
	 * How far the pen moves after drawing the letter.
	 */
	float getAdvance(char letter);

}
