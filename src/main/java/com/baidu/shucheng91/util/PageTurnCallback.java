/*
 * Lets SwipeListener ask whether a detected swipe should turn the page.
 */
package com.baidu.shucheng91.util;

public interface PageTurnCallback {

	public boolean canTurnPage();
	
}
