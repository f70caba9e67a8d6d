/*
 * Callback reporting a view together with its selected flag.
 */
package com.baidu.shucheng91.common.view;

import android.view.View;

public interface ViewStateListener {
	void onViewStateChanged(View v,boolean selected);
}
