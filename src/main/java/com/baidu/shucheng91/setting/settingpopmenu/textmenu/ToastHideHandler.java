/*
 * Handler that hides the brightness menu's percentage toast on message 1635, which startDismiss
 * posts with a 1000 ms delay; any other message goes to the base Handler.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ToastHideHandler extends Handler {
    final BrightnessPopMenu brightnessMenu;

    ToastHideHandler(final BrightnessPopMenu menu) {
        brightnessMenu = menu;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1635:
                brightnessMenu.toastView.setVisibility(View.INVISIBLE);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
