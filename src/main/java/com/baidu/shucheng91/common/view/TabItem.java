/*
 * Describes one tab: its text, plus an id that defaults to 0 and layout params that default to
 * null through the chained constructors.
 */
package com.baidu.shucheng91.common.view;

public class TabItem {

	public CharSequence text;
	public int tabId;
	public TabLayoutParams layoutParams;
	
	public TabItem(CharSequence text) {
		this(text, 0);
	}
	
	public TabItem(CharSequence text, int tabId) {
		this(text, tabId, null);
	}
	
	public TabItem(CharSequence text, int tabId, TabLayoutParams layoutParams) {
		this.text = text;
		this.tabId = tabId;
		this.layoutParams = layoutParams;
	}
}
