/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.input.touch.TouchEvent;

/**
 * The root of what the engine shows. A touch goes to the touch areas under it, the last
 * registered first, until one uses it up, and otherwise to the scene touch listener.
 */
public class Scene extends Entity {

	private final List<RectangularShape> touchAreas = new ArrayList<RectangularShape>();
	private IOnSceneTouchListener onSceneTouchListener;
	private Background background;

	public void registerTouchArea(RectangularShape touchArea) {
		touchAreas.add(touchArea);
	}

	public boolean unregisterTouchArea(RectangularShape touchArea) {
		return touchAreas.remove(touchArea);
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener onSceneTouchListener) {
		this.onSceneTouchListener = onSceneTouchListener;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public boolean onSceneTouchEvent(TouchEvent touchEvent) {
		List<RectangularShape> areas = new ArrayList<RectangularShape>(touchAreas);
		for (int i = areas.size() - 1; i >= 0; i--) {
			RectangularShape area = areas.get(i);
			if (area.contains(touchEvent.getX(), touchEvent.getY()) && area.onAreaTouched(touchEvent,
					touchEvent.getX() - area.getX(), touchEvent.getY() - area.getY())) {
				return true;
			}
		}
		return onSceneTouchListener != null && onSceneTouchListener.onSceneTouchEvent(this, touchEvent);
	}

}
