/*
 * Cancel handler for the jump dialog: it hides the soft keyboard, closes the dialog and shows the
 * bottom bar again, which showJumpDialog hid.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.shucheng91.util.AppUtils;

class JumpCancelListener implements DialogInterface.OnClickListener {
    final JumpPopMenu jumpMenu;

    JumpCancelListener(JumpPopMenu menu) {
        jumpMenu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.hideSoftInputFromView(jumpMenu.inputPercent);
        dialog.dismiss();
        jumpMenu.bottomBar.setVisibility(View.VISIBLE);

    }
}
