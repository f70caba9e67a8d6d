/*
 * Finishes a chapter-list load on the handler's thread. Every message first clears loadRequested
 * and hides progress, and nothing more happens once the activity is exiting. Message 1 is the
 * failure path: it restores the page number from the jump text, stops the timeout timer, shows an
 * error and releases the download. Any other message fills the list with the caption, page
 * buttons, a new adapter, the page text and the selection. It then handles any requested chapter
 * opening, an optional refresh and a jump to the status's chapter.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.download.DownloadManager;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 处理章节列表的加载结果：更新顶部页码文字和列表中的章节----章节通过线程获取；
 */
 class LoadResultHandler extends Handler {
    final ROChapterActivity activity;

     LoadResultHandler(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // network_error is the default message, replaced by the connection-failure string when no
        // network is available.
        int nErrorCode = R.string.network_error;
        activity.loadRequested = false;
        activity.hideProgress();
        if (this.activity.exiting) {
            return;
        }
        if (message.what == 1) {
            // The jump text reads current/total; for "3/12" the part before the last slash, 3,
            // becomes currentPage. Text without a slash or with a non-number leaves currentPage
            // unchanged.
            String currentPageString = this.activity.pageJumpText.getText().toString();
            if (!TextUtils.isEmpty(currentPageString)) {
                int intPos = currentPageString.lastIndexOf("/");
                if (intPos != -1) {
                    currentPageString = currentPageString.substring(0, intPos);
                    if (!TextUtils.isEmpty(currentPageString)) {
                        try {
                            this.activity.currentPage = Integer.parseInt(currentPageString);
                        } catch (NumberFormatException numberFormatException) {
                            Logger.debug(numberFormatException);
                        }
                    }
                }
            }
            activity.timeoutTimer.cancel();
            // Set so that the next non-failure message is dropped once at the timedOut check
            // below.
            this.activity.timedOut = true;
            this.activity.selectFirstTab(0);
            this.activity.setContentState(1);
            if (!DownloadManager.isNetworkAvailable()) {
                nErrorCode = R.string.common_message_netConnectFail;
            }
            Toaster.showResource(nErrorCode);
            activity.releaseDownload(false, true);
            return;
        }

        if (this.activity.timedOut) {
            this.activity.timedOut = false;
            return;
        }
        activity.timeoutTimer.cancel();
        // A null chapter array gets the same error handling as message 1, but timedOut is left
        // unset.
        if (activity.chapters == null) {
            activity.selectFirstTab(0);
            activity.setContentState(1);
            if (!DownloadManager.isNetworkAvailable()) {
                nErrorCode = R.string.common_message_netConnectFail;
            }
            Toaster.showResource(nErrorCode);
            activity.releaseDownload(false, true);
            return;
        }
        if (TextUtils.isEmpty(activity.chapterCache.getCaption())) {
            activity.captionView.setText("");
            activity.captionView.setVisibility(View.GONE);
        } else {
            this.activity.captionView.setText(activity.chapterCache.getCaption());
            this.activity.captionView.setVisibility(View.VISIBLE);
        }

        //底部上下页按键状态
        activity.updatePageButtons();
        // initialIndex is passed to the adapter only on the page it belongs to; -1 elsewhere.
        int i = (this.activity.pageForInitialIndex == this.activity.currentPage) ? this.activity.initialIndex : -1;

        //章节适配器
        this.activity.chapterAdapter = new ChapterListAdapter(this.activity, this.activity.chapters, i,this.activity.chapterFlagListener);
        this.activity.chapterAdapter.setPurchasedIds(this.activity.loadPurchasedChapters());

        // The page text uses the larger total: with currentPage 2, knownTotalPages 10 and
        // totalPages 8 it reads "2/10".
        if (this.activity.knownTotalPages > this.activity.totalPages) {
            this.activity.pageJumpText.setText(this.activity.currentPage + "/" + this.activity.knownTotalPages);
        } else {
            this.activity.pageJumpText.setText(this.activity.currentPage + "/" + this.activity.totalPages);
        }

        this.activity.chapterList.setAdapter(this.activity.chapterAdapter);
        this.activity.handleUpdateFlags(2);
        activity.chapterList.invalidate();
        if (this.activity.pageForInitialIndex == this.activity.currentPage) {
            this.activity.chapterList.setSelection(this.activity.selectedPosition);
            this.activity.chapterList.requestFocus();
        }
        // obj is used only when it is a LoadResult; anything else counts as no result.
        LoadResult result = (message.obj == null || (message.obj instanceof LoadResult) == false) ? null : (LoadResult)message.obj;
        if (result != null && result.scroll) {
            // Row is arg1 modulo the page size, or modulo 20 when arg2 is not positive; arg1 45
            // with arg2 20 selects row 5.
            this.activity.chapterList.setSelection(message.arg1 % (message.arg2 > 0 ? message.arg2 : 20));
        }

        // Integer.MIN_VALUE in savedChapterIndex means no chapter is to be reopened.
        if (this.activity.savedChapterIndex != Integer.MIN_VALUE) {
            this.activity.openChapter(this.activity.selectedPosition);
        }
        // openLastChapter wins over openFirstChapter, and each flag is cleared so it acts on one
        // load only.
        if (this.activity.openLastChapter ) {
            this.activity.openLastChapter = false;
            this.activity.openChapter(19);
        } else if (this.activity.openFirstChapter) {
            this.activity.openFirstChapter = false;
            this.activity.openChapter(0);
        }

        this.activity.selectFirstTab(0);
        this.activity.setContentState(0);
        // needsRefresh is one-shot; it is cleared even when chapterLoader is null.
        if (this.activity.needsRefresh) {
            this.activity.needsRefresh = false;
            if (this.activity.chapterLoader != null) {
                this.activity.chapterLoader.requestRefresh();
            }
        }
        if (result != null) {
            if (result.status != null && result.status.success) {
                this.activity.jumpToChapter(result.status.index);
            }
        }
    }
}
