/*
 * Static debouncer keyed by view hash code: a click is rapid when it comes under 800 ms after the
 * last click recorded for that key.
 */
package com.baidu.shucheng.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 点击按钮防抖。
 */
public class ClickDebouncer {
    private static final long RAPID_CLICK_THRESHOLD = 0x320L;
    private static SparseArray<Long> lastClickTimes = new SparseArray<Long>();

    public static synchronized boolean isRapidClick(View view) {
        long currentClickTime = System.currentTimeMillis();
        boolean isRapidClick;
        // Each call stores the current time, rapid or not, so clicks at 0, 500 and 1000 ms are
        // judged not rapid, rapid, rapid. Views with equal hash codes share one entry.
        if (lastClickTimes.get(view.hashCode()) == null || currentClickTime - lastClickTimes.get(view.hashCode()) >= RAPID_CLICK_THRESHOLD) {
            isRapidClick = false;
            lastClickTimes.put(view.hashCode(), currentClickTime);
        } else {
            isRapidClick = true;
            lastClickTimes.put(view.hashCode(), currentClickTime);
        }
        return isRapidClick;
    }

}
