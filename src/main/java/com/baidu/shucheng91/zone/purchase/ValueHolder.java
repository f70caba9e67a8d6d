/*
 * Mutable box for one int, read and written through its public field.
 */
package com.baidu.shucheng91.zone.purchase;

public class ValueHolder {
    public int value;

    public ValueHolder(int rawValue) {
        value = rawValue;
    }
}
