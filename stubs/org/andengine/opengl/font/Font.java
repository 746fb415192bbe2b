/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.opengl.texture.Texture;
import org.andengine.util.color.Color;

/**
 * A font drawn from a typeface; its letters are measured with the platform's Paint.
 */
public class Font implements IFont {

	private final Paint paint = new Paint();

	public Font(FontManager fontManager, Texture texture, Typeface typeface, float size,
			boolean antiAlias, int color) {
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setAntiAlias(antiAlias);
		paint.setColor(color);
	}

	public Font(FontManager fontManager, Texture texture, Typeface typeface, float size,
			boolean antiAlias, Color color) {
		this(fontManager, texture, typeface, size, antiAlias, color.getARGBPackedInt());
	}

	public int getColor() {
		return paint.getColor();
	}

	@Override
	public float getLineHeight() {
		return paint.getFontSpacing();
	}

	@Override
	public float getAdvance(char letter) {
		return paint.measureText(String.valueOf(letter));
	}

	/**
	 * Letters would be drawn into the texture here; nothing is drawn.
	 */
	public void load() {
	}

	public void unload() {
	}

}
