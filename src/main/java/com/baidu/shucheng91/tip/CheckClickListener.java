package com.baidu.shucheng91.tip;

import android.view.View;

/**
 * Toggles the clicked view's selected state, which serves as the tip dialog's check mark.
 */
class CheckClickListener implements View.OnClickListener {

    private BaseTip t;

    CheckClickListener(BaseTip t) {
        this.t = t;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }

}
