/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * One line of text in a font, sized by the font's letters, holding at most maxCharacters.
 */
public class Text extends RectangularShape {

	private final IFont font;
	private final int maxCharacters;
	private CharSequence text;

	public Text(float x, float y, IFont font, CharSequence text, int maxCharacters,
			TextOptions textOptions, VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, 0, 0);
		this.font = font;
		this.maxCharacters = maxCharacters;
		setText(text);
	}

	public CharSequence getText() {
		return text;
	}

	public IFont getFont() {
		return font;
	}

	public void setText(CharSequence text) {
		if (text.length() > maxCharacters) {
			throw new IllegalArgumentException("Text of " + text.length() + " characters exceeds "
					+ maxCharacters);
		}
		float width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += font.getAdvance(text.charAt(i));
		}
		this.text = text;
		setSize(width, font.getLineHeight());
	}

}
