/*
 * Handles taps on the menu's content button: it closes the menu first, then forwards the same view
 * to the listener set through setContentClickListener, if any.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.view.View;

import com.baidu.shucheng.search.R;

class ContentClickListener implements View.OnClickListener {
    final TextPopMenu textMenu;

    ContentClickListener(TextPopMenu textMenu) {
        this.textMenu = textMenu;
    }

    public void onClick(View v){
        switch (v.getId()) {

            case R.id.txt_content:
                textMenu.dismiss();
                if(textMenu.contentClickListener != null)textMenu.contentClickListener.onClick(v);
                break;

        }
    }
}
