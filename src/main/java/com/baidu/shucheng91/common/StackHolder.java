/*
 * Holds the single ActivityStack, which the JVM creates when this class is first initialized.
 */
package com.baidu.shucheng91.common;

class StackHolder {
    static final ActivityStack instance = new ActivityStack();
}
