/*
 * Pull-to-refresh header callbacks; WebGroup reloads its page on addHeader.
 */
package com.baidu.shucheng91.common.view;

public interface HeaderRefreshListener {
	void addHeader();
	void pullHeader(int offset);
}
