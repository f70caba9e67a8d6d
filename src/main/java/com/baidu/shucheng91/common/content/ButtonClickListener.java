/*
 * Routes clicks from the title bar's back button and both tab groups to ContentActivity. The back
 * button calls onBackClick, the first group's three tabs call selectFirstTab with index 0 to 2,
 * and the second group's two tabs call selectSecondTab with 0 or 1. Any other view id is ignored.
 */
package com.baidu.shucheng91.common.content;

import android.view.View;

import com.baidu.shucheng.search.R;

class ButtonClickListener implements View.OnClickListener {

	final ContentActivity activity;

	ButtonClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	/** 按钮点击的监听器 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back: // 后退
			activity.onBackClick();
			break;
		case R.id.content_1: // 第一组标签-目录
			activity.selectFirstTab(0);
			break;
		case R.id.bookmark_1: // 第一组标签-书签
			activity.selectFirstTab(1);
			break;
		case R.id.booknote_1: // 第一组标签-笔记
			activity.selectFirstTab(2);
			break;
		case R.id.content_2: // 第二组标签-目录
			activity.selectSecondTab(0);
			break;
		case R.id.bookmark_2: // 第二组标签-书签
			activity.selectSecondTab(1);
			break;
		default:
			break;
		}
	}
}
