/*
 * Switches the turn-page mode: the left-right button gives mode 1 and any other view 0; the mode
 * is saved, the host's controls and preview refreshed, and the four padding bars set to the values
 * ReadSettings now reports.
 */
package com.baidu.shucheng91.setting;

import android.view.View;
import android.widget.SeekBar;

import com.baidu.shucheng.search.R;

class PageTurnClickListener implements View.OnClickListener {

    final SettingTypeSet host;

    PageTurnClickListener(SettingTypeSet host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        boolean isLeftAndRight = view.getId() == R.id.btn_turn_page_lr;
        int turnMode;
        if (isLeftAndRight) {
            turnMode = 1;
        } else {
            turnMode = 0;
        }
        ReadSettings.getInstance().setTurnPageMode(turnMode);
        // Kept as the mode that onPause writes back.
        host.readMode = turnMode;
        // The buttons, state panel and banner must follow the turn mode before the preview is laid
        // out.
        host.updateTurnPageButtons();
        host.updateStatePanelVisibility();
        host.updateBannerVisibility();
        if (host.demoPanel != null) {
            host.layoutDemoPanel();
            // Padding drawing in the preview is on only in left-right mode.
            host.demoPanel.setDrawPaddingEnable(isLeftAndRight);
            host.demoPanel.invalidate();
        }
        ((SeekBar) host.findViewById(R.id.seekbar_padding_top)).setProgress(ReadSettings.getInstance().getPaddingTop());
        ((SeekBar) host.findViewById(R.id.seekbar_padding_bottom)).setProgress(ReadSettings.getInstance().getPaddingBottom());
        ((SeekBar) host.findViewById(R.id.seekbar_padding_left)).setProgress(ReadSettings.getInstance().getPaddingLeft());
        ((SeekBar) host.findViewById(R.id.seekbar_padding_right)).setProgress(ReadSettings.getInstance().getPaddingRight());
    }
}
