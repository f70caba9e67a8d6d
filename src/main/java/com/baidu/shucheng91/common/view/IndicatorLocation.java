/*
 * Three horizontal positions, left, centre and right, for an indicator.
 */
package com.baidu.shucheng91.common.view;

public enum IndicatorLocation
{
    left, 
    centre, 
    right
}
