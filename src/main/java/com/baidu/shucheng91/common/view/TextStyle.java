/*
 * Text style choices: a normal style and two caption variants.
 */
package com.baidu.shucheng91.common.view;

public enum TextStyle {
	NORMAL,
	CAPTION,
	CAPTION_SPECIAL
}
