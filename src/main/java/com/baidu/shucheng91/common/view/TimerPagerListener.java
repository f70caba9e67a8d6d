/*
 * Advances a TimerPagerLayout to its next page on each timer tick, skipping the tick while the
 * user is touching it.
 */
package com.baidu.shucheng91.common.view;

class TimerPagerListener implements TimerListener {

	final TimerPagerLayout layout;

	TimerPagerListener(TimerPagerLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void onTick() {
		if (!layout.touching) {
			layout.showNextPage();
		}
	}
}
