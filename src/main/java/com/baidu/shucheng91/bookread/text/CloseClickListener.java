/*
 * Click listener that hides the activity's waiting layer first and then finishes the activity.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    CloseClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideWaitingLayer();
        activity.finish();
    }
}
