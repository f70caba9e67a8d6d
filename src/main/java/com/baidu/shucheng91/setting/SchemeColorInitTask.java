/*
 * Runnable that performs the one-time setup of built-in back-page colors.
 */
package com.baidu.shucheng91.setting;

final class SchemeColorInitTask implements Runnable {

	@Override
	public void run() {

		PageColorScheme.initDefaultColors();
	}
}
