/*
 * Tab click handler: when the clicked tab is not already selected, applies the transparent status
 * bar and then shows tab 2; repeat clicks do nothing.
 */
package com.baidu.shucheng91.setting;

import android.view.View;

class ResetAndSelectClickListener implements View.OnClickListener {

    final Setting setting;

    ResetAndSelectClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
        if (!view.isSelected()) {
            setting.applyTransparentStatusBar();
            setting.showTab(2);
        }
    }
}
