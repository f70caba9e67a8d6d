/*
 * Handles taps in the turn-page panel, using each view's selected state as its on/off value. Each
 * option's row panel shares a case with its own control, so tapping either acts the same. The two
 * mode buttons behave as a radio pair, while effect, save-one-line and always-turn-next each flip
 * on every tap; TurnPageConfirmListener later reads these states.
 */
package com.baidu.shucheng91.setting;

import android.view.View;

import com.baidu.shucheng.search.R;

class TurnPageOptionClickListener implements View.OnClickListener {

    final SettingOther other;

    TurnPageOptionClickListener(SettingOther other) {
        this.other = other;
    }

    @Override
    public void onClick(View v) {
        int ids = v.getId();
        switch (ids) {
            // Up-down selected clears left-right, so exactly one mode stays selected after either
            // is tapped.
            case R.id.panel_up_down:
            case R.id.rdo_1:
                other.settingsPanelView.findViewById(R.id.rdo_1).setSelected(true);
                other.settingsPanelView.findViewById(R.id.rdo_2).setSelected(false);
                break;
            case R.id.panel_left_right:
            case R.id.rdo_2:
                other.settingsPanelView.findViewById(R.id.rdo_1).setSelected(false);
                other.settingsPanelView.findViewById(R.id.rdo_2).setSelected(true);
                break;
            case R.id.panel_efect:
            case R.id.turn_page_efect:
                // Toggles read the current state and store its inverse, so two taps restore it.
                other.settingsPanelView.findViewById(R.id.turn_page_efect).setSelected(!other.settingsPanelView.findViewById(
                    R.id.turn_page_efect).isSelected());
                break;
            case R.id.panel_save_one_line:
            case R.id.checkBox_save_one_line:
                other.settingsPanelView.findViewById(R.id.checkBox_save_one_line).setSelected(!other.settingsPanelView.findViewById(
                    R.id.checkBox_save_one_line).isSelected());
                break;
            case R.id.panel_always_turn_next:
            case R.id.check_always_turn_next:
                other.settingsPanelView.findViewById(R.id.check_always_turn_next).setSelected(!other.settingsPanelView.findViewById(
                    R.id.check_always_turn_next).isSelected());
                break;
        }
    }
}
