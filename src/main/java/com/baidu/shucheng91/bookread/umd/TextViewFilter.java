/*
 * Matches any activity whose getActivityType equals ActivityType.text_view. UMDContents uses it to
 * find an open text reader and finish it before opening a new one.
 */
package com.baidu.shucheng91.bookread.umd;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityFilter;

class TextViewFilter implements ActivityFilter {

	final UMDContents contents;

	TextViewFilter(UMDContents contents) {
		this.contents = contents;
	}

	@Override
	public boolean accept(BaseActivity activity) {
		return ActivityType.text_view.equals(activity.getActivityType());
	}

}
