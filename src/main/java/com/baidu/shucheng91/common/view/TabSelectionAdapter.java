/*
 * Tab callbacks: a required selection hook and an optional page-change hook that does nothing by
 * default.
 */
package com.baidu.shucheng91.common.view;

public abstract class TabSelectionAdapter {

	public abstract void onTabSelected(TabGroup group, int tabIndex);
	
	public void onPageChanged(int pageIndex) {
		
	}
}
