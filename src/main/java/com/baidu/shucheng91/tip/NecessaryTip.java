package com.baidu.shucheng91.tip;

import android.content.Context;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;

/**
 * Defines the necessary tip: key "necessary", its own title resource, the necessary message, and
 * confirm and exit buttons. The texts come from the application context; the constructor's context
 * is used for preferences and the dialog.
 */
class NecessaryTip extends BaseTip {

    public NecessaryTip(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "necessary";
    }

    @Override
    public String getTitle() {
        return ApplicationInit.appContext.getString(R.string.tip_title_humoral);
    }

    @Override
    public String getMessage() {
        return ApplicationInit.appContext.getString(R.string.tip_word_necessary);
    }

    @Override
    public String getPositiveText() {
        return ApplicationInit.appContext.getString(R.string.common_btn_confirm);
    }

    @Override
    public String getNegativeText() {
        return ApplicationInit.appContext.getString(R.string.button_exit);
    }
}
