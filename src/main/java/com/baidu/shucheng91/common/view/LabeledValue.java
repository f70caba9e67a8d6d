/*
 * Pairs a value with a label string resolved from a resource id through the application context at
 * construction.
 */
package com.baidu.shucheng91.common.view;

import com.baidu.shucheng91.ApplicationInit;

public class LabeledValue<V> {

    public String label;
    public V value;

    public LabeledValue(int labelRes, V value) {
        this.label = ApplicationInit.appContext.getString(labelRes);
        this.value = value;
    }
}
