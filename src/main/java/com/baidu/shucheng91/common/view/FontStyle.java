/*
 * Font style choices covering plain, bold, italic and both combined.
 */
package com.baidu.shucheng91.common.view;

public enum FontStyle {
	NORMAL, BOLD, ITALIC, BOLD_ITALIC
}
