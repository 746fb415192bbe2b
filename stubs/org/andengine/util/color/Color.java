/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.util.color;

public class Color {

	public static final Color WHITE = new Color(1, 1, 1);

	private final float red;
	private final float green;
	private final float blue;

	public Color(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int getARGBPackedInt() {
		return android.graphics.Color.argb(255, (int) (red * 255), (int) (green * 255), (int) (blue * 255));
	}

}
