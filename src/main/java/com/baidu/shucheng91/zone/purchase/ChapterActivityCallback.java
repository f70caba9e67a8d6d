/*
 * Action callback that builds the chapter activity's title and tabs once the action is allowed,
 * and finishes the activity when there is no network; onAllowed expects a ROChapterActivity.
 */
package com.baidu.shucheng91.zone.purchase;

import android.app.Activity;

import com.baidu.shucheng91.zone.account.ActionCallback;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;

final class ChapterActivityCallback extends ActionCallback {
    final Activity activity;

    ChapterActivityCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllowed() {
        ((ROChapterActivity) this.activity).initTitleAndTabs();
    }

    @Override
    public void onNoNetwork() {
        super.onNoNetwork();
        this.activity.finish();
    }
}
