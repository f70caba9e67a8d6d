/*
 * Handles taps on scheme guide images: it reads the OperateItem stored as the view's tag and opens
 * its link, type 0 through openOperateLink in the in-app web view and type 1 through openLink with
 * a VIEW intent, while empty links and other types do nothing.
 */
package com.baidu.shucheng.ui.splash;

import android.text.TextUtils;
import android.view.View;

class OperateGuideClickListener
    implements
    View.OnClickListener
{
    final OperateGuideActivity activity;

    OperateGuideClickListener(OperateGuideActivity outer) {
        activity = outer;
    }

    @Override
    public void onClick(View v) {

        OperateItem item = (OperateItem) v.getTag();
        if (TextUtils.isEmpty(item.link)) {
            return;
        }

        switch (item.linkType) {
            case 0:
                activity.openOperateLink(item.link);
                break;
            case 1:
                activity.openLink(item.link);
                break;
            default:
                break;
        }
    }
}
