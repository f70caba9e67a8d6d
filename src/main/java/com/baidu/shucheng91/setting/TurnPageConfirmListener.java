/*
 * Confirms the turn-page panel by copying its views' selected states into settings3, updating the
 * page_setting label, flagging the turn settings as changed and dismissing the dialog.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;
import android.widget.TextView;

import com.baidu.shucheng.search.R;

class TurnPageConfirmListener implements DialogInterface.OnClickListener {

    final SettingOther other;

    TurnPageConfirmListener(SettingOther other) {
        this.other = other;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {

        // Mode comes from rdo_1's selected state, as toggled by TurnPageOptionClickListener:
        // selected means up-down mode 0, anything else left-right mode 1.
        if (other.settingsPanelView.findViewById(R.id.rdo_1).isSelected()) {
            other.settings3.setTurnPageMode(0);
            ((TextView) other.findViewById(R.id.page_setting)).setText(R.string.turn_page_ud);
        } else {
            other.settings3.setTurnPageMode(1);
            ((TextView) other.findViewById(R.id.page_setting)).setText(R.string.turn_page_lr);
        }
        other.settings3.setTurnPageEffect(other.settingsPanelView.findViewById(R.id.turn_page_efect).isSelected());
        other.settings3.setSaveOneLine(other.settingsPanelView.findViewById(R.id.checkBox_save_one_line).isSelected());
        other.settings3.setAlwaysTurnNext(other.settingsPanelView.findViewById(R.id.check_always_turn_next).isSelected());
        // The change flag is set on every confirm, even when no option differs.
        other.settings3.setTurnSettingsChanged(true);
        dlg.dismiss();
    }

}
