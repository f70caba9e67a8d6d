package com.baidu.shucheng91.tip;

/**
 * Lists the tip kinds, each with a fixed integer code from 0 to 4.
 */
public enum TipType {

    NONE(0), NECESSARY(1), SMS(2), LOCATION(3), POWER(4);

    public final int code;

    TipType(int code) {
        this.code = code;
    }

}
