/*
 * A plain View subclass with no behaviour of its own, placed as the search popup's middle area;
 * the one- and two-argument constructors delegate to the three-argument one with null attributes
 * and style 0.
 */
package com.baidu.shucheng91.setting.settingpopmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SearchPopMenuMiddleView extends View {
	
	public SearchPopMenuMiddleView(Context context) {
		this(context, null, 0);
	}

	public SearchPopMenuMiddleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SearchPopMenuMiddleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
