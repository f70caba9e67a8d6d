/*
 * Click listener that builds the comment page URL for the activity's current bookId through
 * NetParameters and opens it in the shared web view activity.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.ui.common.CommWebViewActivity;

class CommentClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    CommentClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String url = NetParameters.getWebBookCommentUrl(activity.bookId);
        CommWebViewActivity.openUrl(activity, url);
    }
}
