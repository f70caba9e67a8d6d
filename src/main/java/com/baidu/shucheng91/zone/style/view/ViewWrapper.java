/*
 * Wraps a View; two wrappers are equal when their views are equal, otherwise identity decides.
 */
package com.baidu.shucheng91.zone.style.view;

import android.view.View;

public class ViewWrapper {
    public View view;

    @Override
    public boolean equals(Object obj) {
        return (obj == null || !(obj instanceof ViewWrapper)) ? false : ((ViewWrapper) obj).view.equals(this.view) ? true : super.equals(obj);
    }
}
