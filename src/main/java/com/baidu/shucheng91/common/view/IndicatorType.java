/*
 * Two indicator kinds; IndicatorPageListener treats ADVANCED as CircleFlowIndicator, anything else
 * as PagerIndicator.
 */
package com.baidu.shucheng91.common.view;

public enum IndicatorType
{
    NORMAL, 
    ADVANCED
}
