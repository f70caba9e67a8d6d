/*
 * Handler that hides the jump menu's toast on message 1635, which scheduleToastHide posts; any
 * other message goes to the base Handler.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class JumpHideHandler extends Handler {
    final JumpPopMenu jumpMenu;

    JumpHideHandler(JumpPopMenu menu) {
        jumpMenu = menu;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1635:
                jumpMenu.toastView.setVisibility(View.INVISIBLE);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
