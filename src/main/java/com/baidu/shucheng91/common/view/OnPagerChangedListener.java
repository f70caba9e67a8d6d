/*
 * Callback receiving the selected page index; IndicatorPageListener calls it.
 */
package com.baidu.shucheng91.common.view;

public interface OnPagerChangedListener
{

    void onPageSelected(int i);
}
