/*
 * A StyleWinAdFormView for the read-progress style. It turns autoTurn off, uses the linear
 * indicator style, and fixes its height at 120 dp in landscape or 135 dp in portrait.
 */
package com.baidu.shucheng91.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.baidu.netprotocol.NdDataConst.FormStyle;
import com.baidu.shucheng91.common.view.IndicatorStyle;
import com.baidu.shucheng91.util.AppUtils;

public class StyleReadProgressFormView extends StyleWinAdFormView {
	
	public StyleReadProgressFormView(Context context) {
		super(context);
		// Both constructors set the same defaults after the superclass constructor has run.
		autoTurn = false;
		startIndex = AppUtils.dipToPx(0);
		selectedIndex = AppUtils.dipToPx(0);
		floatMode = IndicatorStyle.LINEARITY;
	}

	public StyleReadProgressFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		autoTurn = false;
		startIndex = AppUtils.dipToPx(0);
		selectedIndex = AppUtils.dipToPx(0);
		floatMode = IndicatorStyle.LINEARITY;
	}

	@Override
	public final Enum<?> getType() {
		return FormStyle.READ_PROGRESS;
	}
	
	@Override
	protected FrameLayout.LayoutParams createLayoutParams(boolean isLandscape) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		// Adding 0.5 before the cast rounds the positive pixel value to the nearest integer, so
		// 157.5 px becomes 158.
		layoutParams.height = (int)(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, isLandscape ? 120 : 135) + 0.5);
		
		AppUtils.dipToPx(130);
        
		return layoutParams;
	}

}
