/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A sprite that is pressed by a touch down on it and clicks on the touch up that follows.
 */
public class ButtonSprite extends Sprite {

	public interface OnClickListener {
		void onClick(ButtonSprite buttonSprite, float touchAreaLocalX, float touchAreaLocalY);
	}

	private OnClickListener onClickListener;
	private boolean pressed;

	public ButtonSprite(float x, float y, TextureRegion normalTextureRegion,
			TextureRegion pressedTextureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y, normalTextureRegion, vertexBufferObjectManager);
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public boolean onAreaTouched(TouchEvent touchEvent, float touchAreaLocalX, float touchAreaLocalY) {
		if (touchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			pressed = true;
		} else if (touchEvent.getAction() == TouchEvent.ACTION_UP && pressed) {
			pressed = false;
			if (onClickListener != null) {
				onClickListener.onClick(this, touchAreaLocalX, touchAreaLocalY);
			}
		} else if (touchEvent.getAction() == TouchEvent.ACTION_CANCEL) {
			pressed = false;
		}
		return true;
	}

}
