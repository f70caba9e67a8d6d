/*
 * Click handler for the day and night labels. When the account manager is not ready, it either
 * rebuilds schemes through ApplyThemeTask (if schemeDirty) or posts message 0 directly. Both paths
 * reach applyTheme with the label id. Otherwise it goes through chooseTheme and its power tip.
 */
package com.baidu.shucheng91.setting;

import android.os.Message;
import android.view.View;

import com.baidu.shucheng91.AccountManager;
import com.baidu.shucheng91.common.Wait;

class LabelClickListener implements View.OnClickListener {
    final SchemeSettings panel;

    LabelClickListener(SchemeSettings panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(final View view) {
        if (!AccountManager.getInstance().isReady()) {

            if (panel.schemeDirty) {
                panel.themeChangePending = true;
                Wait.waitFor(panel.activity, new ApplyThemeTask(this, view));
            } else {
                Message extraMessage = new Message();
                extraMessage.what = 0;
                extraMessage.obj = view.getId();
                panel.handler.sendMessage(extraMessage);
            }
        } else {
            panel.chooseTheme(view.getId());
        }

    }
}
