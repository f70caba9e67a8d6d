/*
 * Close listener that saves the reading offset through saveOffsetForAd and then sends message 105
 * to uiHandler.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.ad.OnCloseListener;

class ReadRefreshCallback implements OnCloseListener {
    final TextViewerActivity activity;

    ReadRefreshCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.saveOffsetForAd();
        activity.uiHandler.sendEmptyMessage(105);
    }
}
