/*
 * Handler bound to the looper of the thread that builds its JumpTopController. On message 1020 it
 * clears window flag 2048 on the owner's activity, and it ignores every other message.
 */
package com.baidu.shucheng91.common;

import android.os.Handler;
import android.os.Message;

class ClearFlagHandler extends Handler {
    final JumpTopController owner;

    ClearFlagHandler(JumpTopController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1020:
                this.owner.activity.getWindow().clearFlags(2048);
                return;
            default:
                return;
        }
    }
}
