/*
 * Confirm handler for the jump dialog: it parses the typed percent and jumps the panel there when
 * the value is in range and differs from the bar. It then refreshes the label and closes the
 * dialog and the menu.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

class JumpConfirmListener implements DialogInterface.OnClickListener {
    final JumpPopMenu jumpMenu;

    JumpConfirmListener(JumpPopMenu menu) {
        jumpMenu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String string = jumpMenu.inputPercent.getText().toString();
        float value = 0f;
        try {
            value = Float.valueOf(string);
        } catch (Exception e) {
            Logger.e(e);
            AppUtils.hideSoftInputFromView(jumpMenu.inputPercent);
            return;
        }
        if (value <= 100 && value >= 0) {
            // The bar counts tenths of a percent: 12.34 gives round(123.4) = 123 and a jump to
            // 0.123. An equal progress value means no jump.
            int progress = Math.round(value * 10);
            if (progress != jumpMenu.percentSeekBar.getProgress()) {
                jumpMenu.percentSeekBar.setProgress(progress);
                jumpMenu.panel.jumpToPercent(progress / 1000F);
                jumpMenu.setJumpState(JumpState.enableJumpPrev);
            }
        }
        // For example, progress 123 is shown as 12.3 + "0" + "%" = 12.30%.
        jumpMenu.percentText.setText((float) (jumpMenu.percentSeekBar
                .getProgress()) / 10.0f + "0" + "%");
        AppUtils.hideSoftInputFromView(jumpMenu.inputPercent);
        dialog.dismiss();
        jumpMenu.bottomBar.setVisibility(View.GONE);
        jumpMenu.dismiss();
    }
}
