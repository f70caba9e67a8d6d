/*
 * Click handler that dismisses the brightness menu, but only for a view whose id is R.id.top_bar;
 * clicks on any other view do nothing.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.view.View;

import com.baidu.shucheng.search.R;

class DismissClickListener implements View.OnClickListener {
    final BrightnessPopMenu brightnessMenu;

    DismissClickListener(final BrightnessPopMenu menu) {
        brightnessMenu = menu;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_bar) {
            brightnessMenu.dismiss();
        }
    }
}
