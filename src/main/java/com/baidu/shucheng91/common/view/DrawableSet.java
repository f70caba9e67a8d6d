/*
 * Groups a base drawable with three state drawables, each loaded from a resource id when
 * constructed. isComplete is true only when all four were loaded from a nonzero id and have a
 * positive intrinsic size, so a zero id for any of them makes it false.
 */
package com.baidu.shucheng91.common.view;

public class DrawableSet {

	public ResourceDrawable baseDrawable;
	public ResourceDrawable[] stateDrawables = new ResourceDrawable[3];
	
	
	public DrawableSet(int baseResId, int resId1, int resId2, int resId3) {
		baseDrawable = new ResourceDrawable(baseResId);
		stateDrawables[0] = new ResourceDrawable(resId1);
		stateDrawables[1] = new ResourceDrawable(resId2);
		stateDrawables[2] = new ResourceDrawable(resId3);
	}
	
	public boolean isComplete() {
		return baseDrawable != null && baseDrawable.isValid() &&
			stateDrawables[0] != null && stateDrawables[0].isValid() &&
			stateDrawables[1] != null && stateDrawables[1].isValid() &&
			stateDrawables[2] != null && stateDrawables[2].isValid();
	}
}
