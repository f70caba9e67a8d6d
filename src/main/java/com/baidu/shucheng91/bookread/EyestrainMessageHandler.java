/*
 * Runs on uiHandler's looper thread: message 0 from ReminderTask opens the reminder screen, and
 * other codes go to the default Handler handling.
 */
package com.baidu.shucheng91.bookread;

import android.os.Handler;
import android.os.Message;

final class EyestrainMessageHandler extends Handler {
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 0:
                // launch eye-strain activity.
                EyestrainManager.launchEyestrainActivity();

                break;

            default:
                super.handleMessage(msg);
        }
    }
}
