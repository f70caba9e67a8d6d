package com.baidu.shucheng91.common.guide;

/**
 * 向导显示回调
 * 
 */
public interface PositionCallback {
	/**
	 * 显示向导
	 * 
	 * @param position 向导位置
	 */
	void onPositionSelected(GuidePosition position);
}
