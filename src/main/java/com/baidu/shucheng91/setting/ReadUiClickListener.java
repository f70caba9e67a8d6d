/*
 * Handles clicks on the reading-UI settings screen. Each of the three toggles (full screen,
 * chapter name, read detail) reacts to both its row id and its checkbox id. It flips the
 * checkbox's selected state, saves the new state in ReadSettings, then reads the state back from
 * ReadSettings to show or hide the matching sample element. Clicking left_view closes the
 * activity, and other ids are ignored.
 */
package com.baidu.shucheng91.setting;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.text.textpanel.PanelPainter;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;

class ReadUiClickListener implements View.OnClickListener {
    final SettingReadUIActivity activity;

    ReadUiClickListener(SettingReadUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Used only by the read-detail branch as its new state; it starts false and becomes true
        // when the checkbox was unselected.
        boolean z = false;
        switch (v.getId()) {
            case R.id.screen_control:
            case R.id.screen_checkbox:
                // The checkbox is looked up whichever of the two ids was clicked, so row and
                // checkbox share one state; if it is missing, nothing changes.
                View checkbox = this.activity.findViewById(R.id.screen_checkbox);
                if (checkbox != null) {
                    boolean newState;
                    if (!checkbox.isSelected()) {
                        newState = true;
                    } else {
                        newState = false;
                    }
                    checkbox.setSelected(newState);
                    ReadSettings.getInstance().setFullScreen(newState);
                    View stateBar = this.activity.findViewById(R.id.state_bar);
                    if (stateBar != null) {
                        int i;
                        // Full screen hides the state bar with GONE (8), otherwise it is VISIBLE
                        // (0), the inverse of the other two toggles.
                        if (ReadSettings.getInstance().isFullScreen()) {
                            i = 8;
                        } else {
                            i = 0;
                        }
                        stateBar.setVisibility(i);
                        return;
                    }
                    return;
                }
                return;
            case R.id.chapter_name_control:
            case R.id.chapter_name_checkbox:
                View checkbox1 = this.activity.findViewById(R.id.chapter_name_checkbox);
                if (checkbox1 != null) {
                    boolean newState1;
                    if (!checkbox1.isSelected()) {
                        newState1 = true;
                    } else {
                        newState1 = false;
                    }
                    checkbox1.setSelected(newState1);
                    ReadSettings.getInstance().setShowChapterName(newState1);
                    View chapterName = this.activity.findViewById(R.id.chapter_name);
                    if (chapterName != null) {
                        int i2;
                        // Chapter name shown means VISIBLE (0), hidden means GONE (8).
                        if (ReadSettings.getInstance().isShowChapterName()) {
                            i2 = 0;
                        } else {
                            i2 = 8;
                        }
                        chapterName.setVisibility(i2);
                        return;
                    }
                    return;
                }
                return;
            case R.id.read_detail_control:
            case R.id.read_detail_checkbox:
                View checkbox2 = this.activity.findViewById(R.id.read_detail_checkbox);
                if (checkbox2 != null) {
                    if (!checkbox2.isSelected()) {
                        z = true;
                    }
                    checkbox2.setSelected(z);
                    ReadSettings.getInstance().setShowReadDetail(z);
                    View detail = this.activity.findViewById(R.id.read_detail);
                    if (detail != null) {
                        int i3;
                        if (ReadSettings.getInstance().isShowReadDetail()) {
                            i3 = 0;
                        } else {
                            i3 = 8;
                        }
                        detail.setVisibility(i3);
                    }
                }
                // Unlike the other branches, this recomputes TextDraw.barHeight from
                // PanelPainter.getDetailBarHeight() after the setting is saved, and also when the
                // checkbox was not found.
                TextDraw.barHeight = PanelPainter.getDetailBarHeight();
                return;
            case R.id.left_view:
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
