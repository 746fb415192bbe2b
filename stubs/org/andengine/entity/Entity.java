/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

/**
 * A node of the scene graph: children drawn in their order, update handlers and modifiers run on
 * each engine tick.
 */
public class Entity {

	private Entity parent;
	private final List<Entity> children = new ArrayList<Entity>();
	private final List<IUpdateHandler> updateHandlers = new ArrayList<IUpdateHandler>();
	private final List<IEntityModifier> entityModifiers = new ArrayList<IEntityModifier>();
	private float x;
	private float y;
	private float alpha = 1;
	private int zIndex;
	private int tag;
	private boolean disposed;

	public Entity() {
	}

	public Entity(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	/**
	 * Colour and scale only change how an entity is drawn, and nothing is drawn here.
	 */
	public void setColor(float red, float green, float blue) {
	}

	public void setScale(float scale) {
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public Entity getParent() {
		return parent;
	}

	public void attachChild(Entity child) {
		if (child.parent != null) {
			throw new IllegalStateException("Entity already has a parent");
		}
		child.parent = this;
		children.add(child);
	}

	public boolean detachChild(Entity child) {
		if (!children.remove(child)) {
			return false;
		}
		child.parent = null;
		return true;
	}

	public boolean detachSelf() {
		return parent != null && parent.detachChild(this);
	}

	/**
	 * Orders the children by z-index; children of equal z-index keep their order.
	 */
	public void sortChildren() {
		Collections.sort(children, new Comparator<Entity>() {
			@Override
			public int compare(Entity a, Entity b) {
				return Integer.compare(a.zIndex, b.zIndex);
			}
		});
	}

	public void registerUpdateHandler(IUpdateHandler updateHandler) {
		updateHandlers.add(updateHandler);
	}

	public boolean unregisterUpdateHandler(IUpdateHandler updateHandler) {
		return updateHandlers.remove(updateHandler);
	}

	public void clearUpdateHandlers() {
		updateHandlers.clear();
	}

	public void registerEntityModifier(IEntityModifier entityModifier) {
		entityModifiers.add(entityModifier);
	}

	public void clearEntityModifiers() {
		entityModifiers.clear();
	}

	public boolean isDisposed() {
		return disposed;
	}

	public void dispose() {
		if (disposed) {
			throw new IllegalStateException("Entity already disposed");
		}
		disposed = true;
	}

	/**
	 * One engine tick. Works on copies, so handlers may register, unregister, attach and detach.
	 */
	public void onUpdate(float secondsElapsed) {
		for (IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(updateHandlers)) {
			updateHandler.onUpdate(secondsElapsed);
		}
		for (IEntityModifier entityModifier : new ArrayList<IEntityModifier>(entityModifiers)) {
			if (entityModifier.onUpdate(secondsElapsed, this)) {
				entityModifiers.remove(entityModifier);
			}
		}
		for (Entity child : new ArrayList<Entity>(children)) {
			child.onUpdate(secondsElapsed);
		}
	}

}
