/*
 * Runs WXEntryActivity's two-step close: message 0 finishes the activity and queues message 1 for
 * 300 ms later, which finishes the ShareActivity. Other codes are ignored.
 */
package com.baidu.shucheng.search.wxapi;

import android.os.Handler;
import android.os.Message;

class WXMessageHandler extends Handler {
    final WXEntryActivity activity;

    WXMessageHandler(WXEntryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.finish();//结束这个activity
                activity.handler.sendEmptyMessageDelayed(1, 300L);
                break;
            case 1:
                activity.finishShareActivity();//结束分享选择界面
                break;
        }
    }
}
