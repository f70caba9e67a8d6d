/*
 * Handles the results of online chapter loading. Every message first hides the waiting indicator;
 * if pendingChapterJump holds a parked message, that message is handled instead. Codes -1 and -2
 * open the previous or next file. Codes 1 and 8 reopen a chapter (8 with a purchase result), 4
 * opens an ndb chapter, and 2 shows a payment dialog. Codes 3, 6 and 7 show toasts and 5 shows the
 * chapter-end dialog. For 1 and 8, a chapter that cannot open in place during a page turn is
 * parked and a turn started, so it is handled again afterwards.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.bookread.text.textpanel.TouchState;
import com.baidu.shucheng91.purchase.PurchaseResult;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.LogUtils;
import com.baidu.shucheng91.zone.novelzone.ChapterListManager;

/**
 * TextViewerActivity内部用于处理联机阅读消息的Handler类。
 */
class ReadMessageHandler extends Handler {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定TextViewerActivity实例的Handler对象。
     * 
     * @param activity
     *            TextViewerActivity实例。
     */
    ReadMessageHandler(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hideWaiting();
        if (activity.textDraw != null) {
            activity.textDraw.setWaiting(false);
        }
        // Example: a code-2 message that arrives while a code-1 message is parked is handled as
        // code 1.
        if (activity.pendingChapterJump != null) {
            Message mm = activity.pendingChapterJump.getPendingMessage();
            if (mm != null) {
                msg = mm;
            }
        }
        switch (msg.what) {
        case -1: {
            activity.openPrevFile(0);
            // 继续执行下一分支
        }
        // Reached for -2 and also for -1. When a next file exists and a switch is in progress,
        // startTurn(2) is called instead of opening the file directly.
        case -2: {
            if (activity.hasNextFile() && activity.textDraw != null
                    && activity.textDraw.isSwitchingNow()) {
                activity.textDraw.startTurn(2);
            } else if (activity.openNextFile(false, 0)) {
                // The slide transition is applied only when openNextFile returns true.
                activity.overrideTransition(R.anim.slide_in_from_right, R.anim.out_to_left);
            }
            break;
        }
        case 1: {
            ReadingState error = (ReadingState) (msg.obj);
            int txt = error.getProgress();
            // The message is parked only when the progress cannot open in place, a switch is
            // running and the state is skipped. If the state is finished, chapterIndex moves back
            // one with startTurn(2); otherwise it moves forward one with startTurn(1). Example:
            // index 5 finished becomes 4.
            if (!activity.canOpenInPlace(error.getProgress()) && activity.textDraw != null
                    && activity.textDraw.isSwitchingNow() && error.isSkipped()) {
                activity.pendingChapterJump = new TouchState(null);
                Message pendingMessage = new Message();
                pendingMessage.what = msg.what;
                pendingMessage.obj = msg.obj;
                activity.pendingChapterJump.setPendingMessage(pendingMessage);
                if (error.isFinished()) {
                    activity.chapterIndex -= 1;
                    activity.textDraw.startTurn(2);
                    break;
                }
                activity.chapterIndex += 1;
                activity.textDraw.startTurn(1);
                break;
            }
            activity.startChapterIndex = activity.chapterIndex;
            String path = error.getPath();
            boolean isWholeOrInBundle = error.isLocked();
            String primeval_url_key = activity.getIntent().getStringExtra(
                    "key_primeval_url");
            // When a key_primeval_url extra is present, the auto-scroll variant is used with a
            // jump value: -2 when finished, -1 when failed and skipped, otherwise 0. Without the
            // extra, plain openReader is used.
            if (primeval_url_key != null) {
                if (error.isFinished()) {
                    ChapterListManager.openReaderAutoScroll(activity, path,
                            activity.chapterIndex, activity.bookSource, activity.bookId,
                            activity.fromSource, primeval_url_key, isWholeOrInBundle,
                            -2, txt);
                } else if (error.isFailed() && error.isSkipped()) {
                    ChapterListManager.openReaderAutoScroll(activity, path,
                            activity.chapterIndex, activity.bookSource, activity.bookId,
                            activity.fromSource, primeval_url_key, isWholeOrInBundle,
                            -1, txt);
                } else {
                    ChapterListManager.openReaderAutoScroll(activity, path,
                            activity.chapterIndex, activity.bookSource, activity.bookId,
                            activity.fromSource, primeval_url_key, isWholeOrInBundle,
                            0, txt);
                }

            } else {
                ChapterListManager.openReader(activity, path, activity.chapterIndex,
                        activity.bookSource, activity.bookId, activity.fromSource);
            }
            // The activity finishes unless the extra is set, the path ends in .txt or .NDE
            // (case-sensitive) and canOpenInPlace(txt) is true. Example: a .epub path always
            // finishes.
            if (!(primeval_url_key != null
                    && (path.endsWith(".txt")
                            || path.endsWith(".NDE")) && activity.canOpenInPlace(txt))) {
                activity.finish();
            }
            break;
        }
        case 2: {
            PurchaseResult buy = (PurchaseResult) msg.obj;
            if (buy != null && buy.getDialog() != null) {
                // The built dialog is stored back into the PurchaseResult before it is shown, so
                // getPayDialog can reach it later. A null result or builder shows nothing.
                buy.setPayDialog(buy.getDialog().build());
                buy.getPayDialog().show();
            }
            break;
        }
        case 3:
            Toaster.showResource(R.string.toast_msg_download_index_fail);
            break;
        case 4: {
            ReadingState finished = (ReadingState) (msg.obj);
            String id = finished.getTitle();
            if (finished.isFinished()) {
                // The title is parsed as the chapter number, so a non-numeric title throws
                // NumberFormatException. A state that is neither finished nor failed opens
                // nothing.
                activity.openNdbChapter(Integer.parseInt(id), finished.isLocked(), -2,
                        finished.getProgress());
            } else {
                if (finished.isFailed()) {
                    activity.openNdbChapter(Integer.parseInt(id), finished.isLocked(),
                            -1, finished.getProgress());
                }
            }
            break;
        }
        case 5:
            activity.showChapterEndDialog(-1);
            break;
        case 6:
            Toaster
                    .showResource(DownloadManager.isNetworkConnected() ? R.string.network_error
                            : R.string.common_message_netConnectFail);
            break;
        case 7:
            // msg.obj must be a String for this code.
            Toaster.showShort((String) msg.obj);
            break;
        case 8: {
            LogUtils.logWarn("\tcase MSG_ONLINEHANDLER_SUCCESS_PAY_SUCCESS:");
            ReadingState success = (ReadingState) (msg.obj);
            PurchaseResult result = success.getBook();
            // Same parking rule as code 1.
            if (!activity.canOpenInPlace(success.getProgress()) && activity.textDraw != null
                    && activity.textDraw.isSwitchingNow() && success.isSkipped()) {
                activity.pendingChapterJump = new TouchState(null);
                Message pendingMessage = new Message();
                pendingMessage.what = msg.what;
                pendingMessage.obj = msg.obj;
                activity.pendingChapterJump.setPendingMessage(pendingMessage);
                if (success.isFinished()) {
                    activity.chapterIndex -= 1;
                    activity.textDraw.startTurn(2);
                    break;
                }
                activity.chapterIndex += 1;
                activity.textDraw.startTurn(1);
                break;
            }
            activity.startChapterIndex = activity.chapterIndex;
            boolean isWholeOrInBundle = success.isLocked();
            int txt = success.getProgress();
            String primeval_url_key = activity.getIntent().getStringExtra(
                    "key_primeval_url");
            if (primeval_url_key != null) {
                // jump is -1 only when the state is failed and skipped, otherwise 0. Unlike code
                // 1, there is no -2 value and the activity is not finished.
                int jump = 0;
                if (success.isFailed() && success.isSkipped()) {
                    jump = -1;
                }
                ChapterListManager.openReaderWithJump(activity, result
                        .getFilePath(), activity.chapterIndex,
                        activity.bookSource, activity.bookId, activity.fromSource,
                        primeval_url_key, result.getMessage(),
                        isWholeOrInBundle, txt, jump);
                break;
            }
            ChapterListManager.openReader(activity, result.getFilePath(),
                    activity.chapterIndex, activity.bookSource, activity.bookId,
                    activity.fromSource);
            break;
        }
        default:
            break;
        }
    }
}
