/*
 * Focus listener that calls setKeyWorkRequest(true) on textDraw when a view gains focus.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

/**
 * TextViewerActivity内用于监听焦点变化的监听器类。
 */
class FocusKeyListener implements View.OnFocusChangeListener {
    /**
     * 持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 构造方法。
     * 
     * @param activity 需要被持有的TextViewerActivity实例。
     */
    FocusKeyListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing, and a null textDraw is skipped.
        if (hasFocus && activity.textDraw != null) {
            activity.textDraw.setKeyWorkRequest(true);
        }
    }
}
