/*
 * Holds one palette color as an int for SkinConfig.getColor.
 */
package com.baidu.shucheng91.skin;

public class SkinColor {

    private int value;

    public int getValue() {
        return value;
    }
}
