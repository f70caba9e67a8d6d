/*
 * Callback interface for a click on a view, passing that view.
 */
package com.baidu.shucheng91.zone.purchase;

import android.view.View;

/**
 * 视图点击监听器
 */
public interface OnViewClickListener {

	void onViewClick(View v);

}
