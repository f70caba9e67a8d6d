/*
 * Single-method callback with no arguments and no result, for callers to invoke.
 */
package com.baidu.shucheng91.common.view;

public interface ActionListener {

	void onAction();
}
