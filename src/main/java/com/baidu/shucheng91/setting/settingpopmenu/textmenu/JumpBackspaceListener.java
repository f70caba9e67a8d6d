/*
 * Clicking the percent label opens the jump dialog prefilled with the label's text minus its last
 * character, the '%' that JumpPopMenu appends.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.view.View;

class JumpBackspaceListener implements View.OnClickListener {
    final JumpPopMenu jumpMenu;

    JumpBackspaceListener(JumpPopMenu menu) {
        jumpMenu = menu;
    }

    @Override
    public void onClick(View v) {
        String text = jumpMenu.percentText.getText().toString();
        jumpMenu.showJumpDialog(text.substring(0, text.length() - 1));
    }
}
