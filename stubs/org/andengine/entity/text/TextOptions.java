/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {

	public TextOptions(HorizontalAlign horizontalAlign) {
	}

}
