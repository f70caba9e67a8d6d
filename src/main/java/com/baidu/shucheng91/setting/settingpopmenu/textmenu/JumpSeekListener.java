/*
 * Seek-bar listener for the jump menu: the label follows the bar while it moves, and the panel
 * jumps only when the drag ends.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.view.View;
import android.widget.SeekBar;

class JumpSeekListener implements SeekBar.OnSeekBarChangeListener {
    final JumpPopMenu jumpMenu;

    JumpSeekListener(JumpPopMenu menu) {
        jumpMenu = menu;
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 跳转开始
        jumpMenu.panel.jumpToPercent(seekBar.getProgress() / 1000f);
        jumpMenu.setJumpState(JumpState.enableJumpPrev);
        jumpMenu.toastView.setVisibility(View.VISIBLE);
        jumpMenu.scheduleToastHide();
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // 跳转中
        jumpMenu.setPercentText(seekBar.getProgress() / 10f);
    }
}
