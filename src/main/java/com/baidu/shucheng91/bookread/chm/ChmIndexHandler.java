/*
 * Builds and attaches the paged chapter list on the handler's thread when ChmLoadThread's message
 * arrives, and does not read the message contents. Both branches create a ChmPageAdapter, open the
 * page that holds chapterIndex and show the list; they differ only in how the paging controls are
 * set up.
 */
package com.baidu.shucheng91.bookread.chm;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.shucheng91.util.AppUtils;

class ChmIndexHandler extends Handler {
    final CHMIndex2Activity activity;

    ChmIndexHandler(CHMIndex2Activity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {

        // More than 20 entries means more than one page, so the paging bar stays and the jump text
        // shows the 1-based page over the page count, for example "2/3". With 20 or fewer, one
        // page holds everything, floorLayout is hidden, and the cached adapter's item height is
        // set to 60dp.
        if (activity.chmIndex.getCount() > 20) {
            activity.adapter = new ChmPageAdapter(activity.chmIndex);
            // jumpTo picks the page from chapterIndex, but the scroll position comes from
            // getInitialPosition, which the constructor took from the cached adapter's selection.
            activity.adapter.jumpTo(activity.chapterIndex);
            activity.chapterList.setAdapter(activity.adapter);
            activity.chapterList.setSelection(activity.adapter.getInitialPosition());
            activity.chapterList.requestFocus();
            activity.selectFirstTab(0);
            activity.setContentState(0);
            activity.pageJumpText.setText(String.valueOf(activity.adapter.getPageIndex() + 1) + "/" + activity.adapter.getPageCount());
        } else {
        	activity.chmIndex.itemHeight = AppUtils.dipToPx(60.0F);
            activity.adapter = new ChmPageAdapter(activity.chmIndex);
            activity.adapter.jumpTo(activity.chapterIndex);
            activity.chapterList.setAdapter(activity.adapter);
            activity.chapterList.setSelection(activity.adapter.getInitialPosition());
            activity.chapterList.requestFocus();
            activity.selectFirstTab(0);
            activity.setContentState(0);
            activity.floorLayout.setVisibility(View.GONE);
        }

        activity.updatePageInfo(activity.adapter.getPageIndex() + 1, activity.adapter.getPageCount());
    }


}
