/*
 * Tick callback that RepeatingTimer invokes once per elapsed interval while it runs.
 */
package com.baidu.shucheng91.common.view;

public interface TimerListener {

	void onTick();
}
