/*
 * Two constants, FLOAT and LINEARITY, naming indicator styles.
 */
package com.baidu.shucheng91.common.view;

public enum IndicatorStyle
{
    FLOAT,
    LINEARITY
}
