package com.baidu.shucheng91.tip;

import android.content.Context;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;

/**
 * Defines the location tip: key "location", the important-tip title, the location message, and
 * permit and refuse buttons. The texts come from the application context; the constructor's
 * context is used for preferences and the dialog.
 */
class LocationTip extends BaseTip {

    public LocationTip(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "location";
    }

    @Override
    public String getTitle() {
        return ApplicationInit.appContext.getString(R.string.tip_title_important);
    }

    @Override
    public String getMessage() {
        return ApplicationInit.appContext.getString(R.string.tip_word_location);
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
