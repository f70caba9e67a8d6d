/*
 * Lists the three share targets; ShareTypeSwitchMap numbers them by ordinal.
 */
package com.baidu.shucheng91.share;

public enum ShareChannel
{
	sina,
	tencent,
	baidu;
}
