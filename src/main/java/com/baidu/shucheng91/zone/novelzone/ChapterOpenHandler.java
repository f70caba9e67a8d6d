/*
 * Handles the outcome of loading a chapter's content. Codes 1 and 3 are failures: they clear busy
 * and waiting, set loadFailed, show a toast and release the download. Any other code (2 also
 * refreshes flags first) saves reading progress into the activity's Book, and when chapterContent
 * is a .txt path it prepares a TextViewerActivity intent. That intent is returned as the result
 * when this screen came from TextViewer, or started otherwise, and the chapter screen then
 * finishes. Once cancelled is set, every message only clears the waiting and busy state.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.zone.ndaction.BookOpener;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 在主线程接收下载/拉取结果，成功时把 Book 记录、并跳转到阅读器
 * {@link TextViewerActivity}；失败时提示并释放下载资源。
 */
class ChapterOpenHandler extends Handler {
    final com.baidu.shucheng91.zone.novelzone.ROChapterActivity activity;

    ChapterOpenHandler(com.baidu.shucheng91.zone.novelzone.ROChapterActivity a) { this.activity = a; }

    @Override
    public void handleMessage(Message msg) {
        if (activity.cancelled) {
            activity.hideWaiting();
            activity.busy = false;
        } else {
            if (msg.what == 2) {
                activity.handleUpdateFlags(2);
            } else if (msg.what == 1) {
                activity.busy = false;
                activity.hideWaiting();
                activity.loadFailed = true;
                // The toast text depends on whether the network is currently available.
                Toaster.showResource(DownloadManager.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
                activity.releaseDownload(false, true);
                return;
            } else if (msg.what == 3) {
                activity.busy = false;
                activity.hideWaiting();
                activity.loadFailed = true;
                // Code 3 carries its own error text as a String in msg.obj.
                Toaster.showShort((String) msg.obj);
                activity.releaseDownload(false, true);
                return;
            }
            if (activity.book == null) {
                activity.book = new Book();
            }
            activity.book.setName(activity.bookName);
            activity.book.setId(activity.bookId);
            activity.book.setSiteId(activity.siteId);
            // Chapters are paged 20 per page with 1-based pages, so the absolute index is
            // (currentPage - 1) * 20 + selectedIndex; page 3, row 5 gives 45.
            activity.book.setLastReadChapterIndex((activity.currentPage - 1) * 20 + activity.selectedIndex);
            // Keyed by bookName, or by bookId when the name is empty, the same choice the cache
            // cleanup uses for its folder.
            Book.save(TextUtils.isEmpty(activity.bookName) ? activity.bookId : activity.bookName, activity.book);
            String path = activity.chapterContent;
            Logger.debug("..............path = " + path);
            // Only a .txt content path leads to the reader; any other path leaves the screen open.
            if (path != null && path.endsWith(".txt")) {
                Intent intent = new Intent(activity, TextViewerActivity.class);
                intent.putExtra("ro", true);
                // The reader is told "online" when this screen was opened from TextViewer and
                // "chapteractivity" otherwise.
                if (activity.getIntent().getStringExtra("from") == null || !activity.getIntent().getStringExtra("from").equals("TextViewer")) {
                    intent.putExtra("from", "chapteractivity");
                } else {
                    intent.putExtra("from", "online");
                }
                if (activity.returnMessageNeeded && msg.obj != null) {
                    intent.putExtra("returnMsg", msg.obj.toString());
                }
                String returnData = DownloadTaskManager.getTaskKey();
                // After a purchase with a pending task key, that key overwrites any returnMsg set
                // above and the task item is cancelled.
                if (activity.purchaseDone && !TextUtils.isEmpty(returnData)) {
                    DownloadTaskManager.cancelTaskItem("");
                    intent.putExtra("returnMsg", returnData);
                }
                // In debugMode, when not opened from TextViewer, the original url becomes an
                // NdActionData2 whose title is the absolute chapter index, and it is sent as
                // key_entity in place of the path extras.
                if (BookOpener.debugMode && (activity.getIntent().getStringExtra("from") == null || !activity.getIntent().getStringExtra("from").equals("TextViewer"))) {
                    NdActionData2 data2 = NdActionData2.parse(activity.getIntent().getStringExtra("key_primeval_url"));
                    data2.setTitle("" + ((activity.currentPage - 1) * 20 + activity.selectedIndex));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_entity", data2);
                    bundle.putBoolean("key_create_ndl", activity.getIntent().getBooleanExtra("key_create_ndl", false));
                    intent.putExtras(bundle);
                } else {
                    intent.putExtra("absolutePath", path);
                    intent.putExtra("chapterIndex", (activity.currentPage - 1) * 20 + activity.selectedIndex);
                    intent.putExtra("siteID", activity.siteId);
                    intent.putExtra("bookID", activity.bookId);
                    intent.putExtra("siteFlag", 1);
                    intent.putExtra("chapterURL", activity.chaptersUrl);
                    intent.putExtra("key_primeval_url", activity.getIntent().getStringExtra("key_primeval_url"));
                    // The reading position is carried over only when returning to the same chapter
                    // index that TextViewer passed in.
                    if ("TextViewer".equals(activity.getIntent().getStringExtra("from")) && activity.getIntent().getIntExtra("chapterIndex", 0) == (activity.currentPage - 1) * 20 + activity.selectedIndex) {
                        intent.putExtra("location", activity.getIntent().getLongExtra("location", 0L));
                        intent.putExtra("sectOffset", activity.getIntent().getIntExtra("sectOffset", 0));
                    }
                    intent.putExtra("actualOffset", activity.getIntent().getIntExtra("actualOffset", 0));
                    intent.putExtra("key_auto_scroll", activity.getIntent().getBooleanExtra("key_auto_scroll", false));
                    intent.putExtra("key_auto_playbook_from_bookshop", activity.getIntent().getIntExtra("key_auto_playbook_from_bookshop", 0));
                }
                activity.hideWaiting();
                // Released with (true, false) before leaving, unlike the (false, true) used on
                // failure.
                activity.releaseDownload(true, false);
                // When opened from TextViewer, the intent is handed back as RESULT_OK (-1) with an
                // unread flag; otherwise the reader starts with request code 3.
                if (activity.getIntent().getStringExtra("from") != null && activity.getIntent().getStringExtra("from").equals("TextViewer")) {
                    intent.putExtra("isNotice", activity.hasUnreadChapter());
                    activity.setResult(-1, intent);
                } else {
                    activity.startActivityForResult(intent, 3);
                }
                activity.finish();
            }
        }
    }
}
