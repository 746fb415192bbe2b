/* Stand-in for AndEngine GLES2: no rendering, only what this game calls. */
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public interface IEntityModifier {

	/**
	 * Returns true once the modifier has finished.
	 */
	boolean onUpdate(float secondsElapsed, Entity entity);

}
