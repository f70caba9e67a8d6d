package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * Applies a saved text offset from message 114. While textDraw is busy, a copy of the message is sent
 * again every 500 ms until it is free.
 */
class OffsetHandler extends Handler {
    final TextViewerActivity activity;
    OffsetHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.textDraw != null && activity.textDraw.isRefreshing()) {
            // Every message type is deferred while busy, not just 114.
            sendMessageDelayed(Message.obtain(msg), 500L);
        } else if (msg.what == 114 && msg.obj != null
                && msg.obj instanceof OffsetInfo) {
            try {
                OffsetInfo offsetInfo = (OffsetInfo) msg.obj;
                if (offsetInfo != null) {
                    long offset = offsetInfo.getActualOffset();
                    activity.textDraw.setOffset(offset, 0, false, true);
                    // The applied flag is set before onOffsetApplied, so that callback sees it
                    // set.
                    activity.menuCallback.fromTouch = true;
                    activity.refreshPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
