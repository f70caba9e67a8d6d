/*
 * Activity-stack filter that accepts only activities whose reported type is the typeface type;
 * FontFolder uses it to reach the typeface screen from loading code.
 */
package com.baidu.shucheng91.setting.color;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityFilter;

final class TypefaceFilter implements ActivityFilter {

	@Override
	public boolean accept(BaseActivity activity) {
		final ActivityType activityType = activity.getActivityType();
		// Calling equals on the constant keeps a null activity type from throwing.
		return ActivityType.typeface.equals(activityType);
	}

}
