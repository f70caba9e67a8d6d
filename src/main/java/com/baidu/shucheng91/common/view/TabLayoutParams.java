/*
 * LinearLayout params for a tab, adding a side, a text size and a font style that default to TOP,
 * 14 and NORMAL.
 */
package com.baidu.shucheng91.common.view;

import android.widget.LinearLayout;

public class TabLayoutParams extends LinearLayout.LayoutParams {

	public TabSide position = TabSide.TOP;
	public int textSize = 14;
	public FontStyle fontStyle = FontStyle.NORMAL;
	
	public TabLayoutParams() {
		super(TabGroup.createDefaultParams());
	}
	
	public TabLayoutParams(int width, int height) {
		super(width, height);
	}
}
