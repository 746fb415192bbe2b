/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

/**
 * An entity with a size, which a scene can take as a touch area.
 */
public class RectangularShape extends Entity {

	private float width;
	private float height;

	public RectangularShape(float x, float y, float width, float height) {
		super(x, y);
		setSize(width, height);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	protected void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public boolean contains(float x, float y) {
		return x >= getX() && x < getX() + width && y >= getY() && y < getY() + height;
	}

	/**
	 * Returns true when the touch is used up; a plain shape lets it pass on.
	 */
	public boolean onAreaTouched(TouchEvent touchEvent, float touchAreaLocalX, float touchAreaLocalY) {
		return false;
	}

}
