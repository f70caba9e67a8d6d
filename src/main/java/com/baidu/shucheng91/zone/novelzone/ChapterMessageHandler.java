/*
 * Main-thread handler that reacts to message codes 4300 to 4304 sent by the task listeners. Code
 * 4300 rebinds only the visible chapter rows after a download, 4301 shows the batch-purchase
 * confirmation and 4302 routes a purchase ResultMessage by its status. Code 4303 hides the waiting
 * state and 4304 re-lays out the list. A 4302 with status 5 reposts itself as 4301, and
 * RefreshListListener posts 4300 back here, so the codes chain through this handler.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 在主线程处理章节下载进度、购买结果以及批量购买提示对话框等界面消息。
 */
class ChapterMessageHandler extends Handler {
    final com.baidu.shucheng91.zone.novelzone.ROChapterActivity activity;

    ChapterMessageHandler(com.baidu.shucheng91.zone.novelzone.ROChapterActivity a) { this.activity = a; }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4300) {
            activity.hideWaiting();
            // Rows are only touched when scrollState is 0; any other value drops the message.
            if (activity.scrollState == 0) {
                // Rebinding in place needs the list, the loaded chapters and a non-empty path
                // String in msg.obj; otherwise flags are refreshed as a whole with
                // handleUpdateFlags(2).
                if (activity.chapterList != null
                        && activity.chapters != null
                        && msg.obj != null
                        && (msg.obj instanceof String)
                        && !TextUtils.isEmpty((String) msg.obj)) {
                    try {
                        int firstPos = activity.chapterList.getFirstVisiblePosition();
                        int lastPos = activity.chapterList.getLastVisiblePosition();
                        // Positions are list-wide while children are indexed from the first
                        // visible row; with rows 10 to 14 visible, position 12 maps to child 2.
                        for (int pos = firstPos; pos <= lastPos; pos++) {
                            // Skips positions beyond the end of the chapter array.
                            if (pos < activity.chapters.length) {
                                // A row is marked current only on the page where reading started
                                // and at initialIndex.
                                boolean current = activity.initialPage == activity.currentPage
                                        && pos == activity.initialIndex;
                                View view = activity.chapterList.getChildAt(pos - firstPos);
                                ChapterInfo item = activity.chapters[pos];
                                ChapterListAdapter.bindItem(
                                        pos, item, (ROChapterItem) view,
                                        activity.isChapterPurchased(item),
                                        current, activity.chapterFlagListener);
                            }
                        }
                    } catch (Throwable e) {
                        // Any failure while rebinding, such as a child that is not a
                        // ROChapterItem, is logged and ignored.
                        Logger.debug(e);
                    }
                } else {
                    activity.handleUpdateFlags(2);
                }
            }
        } else if (msg.what == 4301
                && msg.obj != null
                && (msg.obj instanceof ResultMessage)) {
            final ResultMessage resultMessage = (ResultMessage) msg.obj;
            // The prompt shows the result's title. Its check view starts selected and flips on
            // each tap, and the confirm listener reads that selection.
            View dialogHit = View.inflate(activity, R.layout.dialog_hit_download, null);
            if (dialogHit != null) {
                TextView batchTv = (TextView) dialogHit.findViewById(R.id.txt_batch_download);
                batchTv.setText(resultMessage.getTitle());
                View batchCheck = dialogHit.findViewById(R.id.chk_batch_payment);
                batchCheck.setSelected(true);
                batchCheck.setOnClickListener(new CheckToggleListener(this));
                SkinColorFilter.getInstance().applyToCompoundDrawables(batchCheck, false);
                new DialogBuilder(activity).setTitle(R.string.hite_humoral)
                        .setView(dialogHit)
                        .setPositiveButton(R.string.common_btn_confirm,
                                new ConfirmDialogListener(this, batchCheck))
                        .setNegativeButton(R.string.cancel, new CancelDialogListener(this)).show();
            }
        } else if (msg.what == 4302
                && msg.obj != null
                && (msg.obj instanceof ResultMessage)) {
            ResultMessage result = (ResultMessage) msg.obj;
            // Status 0: refresh flags and start the queued task.
            if (result.getStatus() == 0) {
                activity.handleUpdateFlags(2);
                DownloadTaskManager.startTask();
            } else if (result.getStatus() == 5) {
                sendMessage(obtainMessage(4301, result));
            } else if (result.getStatus() == -9) {
                activity.hideWaiting();
                activity.handleUpdateFlags(2);
            } else {
                // Any other status marks the loader as not downloading and lets
                // DownloadTaskManager handle the result; a later purchase success posts 4300 back
                // to this handler.
                if (activity.chapterLoader != null) {
                    activity.chapterLoader.updateDownloadState(false);
                }
                DownloadTaskManager.dispatchMessage(activity, result, new RefreshListListener(this));
            }
        } else if (msg.what == 4303) {
            activity.hideWaiting();
        } else if (msg.what == 4304) {
            if (activity.chapterList != null) {
                activity.chapterList.requestLayout();
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
