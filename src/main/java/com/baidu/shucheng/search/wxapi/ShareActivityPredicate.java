/*
 * Filter for ActivityStack lookups that accepts only ShareActivity instances; WXEntryActivity
 * passes itself in when it looks for the share screen to close.
 */
package com.baidu.shucheng.search.wxapi;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityFilter;
import com.baidu.shucheng91.share.ShareActivity;

class ShareActivityPredicate implements ActivityFilter {
    final WXEntryActivity activity;

    ShareActivityPredicate(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(BaseActivity act) {
        return (act != null) && (act instanceof ShareActivity);
    }
};
