/*
 * Editor-action handler for the percent field: on next, done, go or an unspecified action it hides
 * the soft keyboard and returns true to mark the action handled. Any other action returns false.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.baidu.shucheng91.util.AppUtils;

class JumpEditorActionListener implements TextView.OnEditorActionListener {
    final JumpPopMenu jumpMenu;

    JumpEditorActionListener(JumpPopMenu menu) {
        jumpMenu = menu;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // The jump itself is left to the dialog's confirm button.
        if (actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                actionId == EditorInfo.IME_ACTION_GO) {

            AppUtils.hideSoftInputFromView(jumpMenu.inputPercent);
            handled = true;
        }
        return handled;
    }
}
