/*
 * Treats any message it receives as a signal to call Wait.skipNextWait.
 */
package com.baidu.shucheng91.common;

import android.os.Handler;
import android.os.Message;

final class WaitHandler extends Handler {
    @Override
    public void handleMessage(Message message) {
        Wait.skipNextWait();
    }
}
