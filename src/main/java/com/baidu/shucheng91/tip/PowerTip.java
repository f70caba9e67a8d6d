package com.baidu.shucheng91.tip;

import android.content.Context;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;

/**
 * Defines the power tip: key "power", the important-tip title, the power message, and permit and
 * refuse buttons. The texts come from the application context; the constructor's context is used
 * for preferences and the dialog.
 */
class PowerTip extends BaseTip {

    public PowerTip(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "power";
    }

    @Override
    public String getTitle() {
        return ApplicationInit.appContext.getString(R.string.tip_title_important);
    }

    @Override
    public String getMessage() {
        return ApplicationInit.appContext.getString(R.string.tip_word_power);
    }

    @Override
    public String getPositiveText() {
        return ApplicationInit.appContext.getString(R.string.tip_pos_btn_permit);
    }

    @Override
    public String getNegativeText() {
        return ApplicationInit.appContext.getString(R.string.tip_neg_btn_refuse);
    }
}
