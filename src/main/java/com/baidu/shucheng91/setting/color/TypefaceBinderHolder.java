package com.baidu.shucheng91.setting.color;

/**
 * Holds the shared TypefaceViewBinder, created when this holder class is first initialized.
 */
class TypefaceBinderHolder {
	static TypefaceViewBinder instance = new TypefaceViewBinder();
}
