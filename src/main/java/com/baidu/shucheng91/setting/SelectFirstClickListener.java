/*
 * Tab click handler that shows tab 0 only when the clicked view is not already selected, so repeat
 * clicks do nothing.
 */
package com.baidu.shucheng91.setting;

import android.view.View;

class SelectFirstClickListener implements View.OnClickListener {

    final Setting setting;

    SelectFirstClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
        if (!view.isSelected()) {
            setting.showTab(0);
        }
    }
}
