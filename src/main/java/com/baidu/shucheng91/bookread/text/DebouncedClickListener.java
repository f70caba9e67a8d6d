/*
 * Click listener that, when AppUtils.checkAppPreference accepts the view's hash code with 200,
 * sends empty messages 6 and then 2 to uiHandler, in that order.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.util.AppUtils;

class DebouncedClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    DebouncedClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.checkAppPreference(view.hashCode(), 200)) {
            activity.uiHandler.sendEmptyMessage(6);
            activity.uiHandler.sendEmptyMessage(2);
        }
    }
}
