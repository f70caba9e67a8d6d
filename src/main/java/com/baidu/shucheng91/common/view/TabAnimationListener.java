/*
 * Ties a tab animation to TabGroup state. Its start sets pending, which TabClickListener checks to
 * ignore clicks. Its end posts, after 10 ms, codes 1000 (carrying tabIndex) and 1020, as handled
 * by TabGroupHandler, to tabGroup.handler; no handler means nothing is posted.
 */
package com.baidu.shucheng91.common.view;

import android.view.animation.Animation;

class TabAnimationListener implements Animation.AnimationListener {

	final TabGroup tabGroup;
	final int tabIndex;
	
	TabAnimationListener(TabGroup tabGroup, int tabIndex) {
		this.tabGroup = tabGroup;
		this.tabIndex = tabIndex;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		tabGroup.pending = true;
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if (tabGroup.handler != null) {
				tabGroup.handler.sendMessageDelayed(
						tabGroup.handler.obtainMessage(1000, tabIndex, 0, null), 10);
				tabGroup.handler.sendEmptyMessageDelayed(1020, 10);
		}
	}
}
