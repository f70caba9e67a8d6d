/*
 * Static hub for chapter purchase and download work. It holds one current ChapterAdvancer in a
 * volatile field, forwards start, stop, listener and per-item calls to it, and reports which kind
 * of task is alive by checking its class. A static map holds per-chapter integer states and a
 * total for the tasks and other callers; the batch and free tasks clear it when they end. It also
 * stores the batch purchase preference, builds the keys and id lists the tasks use, and routes
 * purchase results to a recharge page, an action gate, or a finish or refresh of the calling
 * activity.
 */
package com.baidu.shucheng91.zone.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.common.PayItem;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.util.NumberChecker;
import com.baidu.shucheng91.zone.account.ActionGate;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DownloadTaskManager {
    /**
     * Volatile so a task set on one thread is seen by callers on other threads.
     */
    private static volatile ChapterAdvancer task;
    /**
     * Per-chapter states keyed by buildKey strings, plus a total entry stored under the key total.
     */
    private static HashMap<String, Integer> states = new HashMap<>();

    /**
     * Enabled only when the stored value is -1; the default 0 and the value 1 written for false
     * both read as disabled.
     */
    public static boolean isBatchPurchaseEnabled() {
        return ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", 0).getInt("batch_purchase", 0) == -1;
    }

    public static void setBatchPurchaseEnabled(boolean enabled) {
        int value = enabled ? -1 : 1;
        ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", 0).edit().putInt("batch_purchase", value).commit();
    }

    /**
     * Returns the whole freetype=... pair rather than just its value, or an empty string. A URL
     * that NdActionData2 parses is replaced by its inner URL first. Example: a?x=1&freetype=2&y=3
     * is cut to freetype=2&y=3, split on &, and yields freetype=2.
     */
    public static String extractFreeType(String url) {
        NdActionData2 parsed = NdActionData2.parse(url);
        if (parsed != null) {
            url = parsed.getUrl();
        }
        if (TextUtils.isEmpty(url) || !url.contains("freetype=")) {
            return "";
        }
        String substring = url.substring(url.indexOf("freetype="));
        if (TextUtils.isEmpty(substring)) {
            return "";
        }
        String[] split = TextUtils.split(substring, "&");
        if (split == null || split.length <= 0) {
            return "";
        }
        for (String s : split) {
            if (!TextUtils.isEmpty(s) && s.toLowerCase(Locale.getDefault()).startsWith("freetype=")) {
                return s;
            }
        }
        return "";
    }

    public static String buildKey(String bookId, String pageIndex) {
        // Example: bookId b1 and pageIndex Chapter 3 give b1_Chapter 3; the tasks pass a bkCrid
        // and a chapter name here.
        return String.format("%1$s_%2$s", bookId, pageIndex);
    }

    /**
     * Converts a position on a 1-based page to an overall index; example: position 4 on page 3
     * with size 20 gives 2 * 20 + 4 = 44.
     */
    public static int calcChapterIndex(int position, int pageIndex, int pageSize) {
        return ((pageIndex - 1) * pageSize) + position;
    }

    /**
     * Every entry but the last is included only when non-null and licensed, while the last entry's
     * id is always appended. Example: licensed A, unlicensed B, then C gives A,C. A null or empty
     * list gives an empty string, which the tasks treat as nothing to buy.
     */
    public static String joinChapterIds(List<ChapterInfo> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size() - 1; i++) {
                ChapterInfo chapterDownload = list.get(i);
                if (chapterDownload != null && chapterDownload.isLicensed()) {
                    sb.append(chapterDownload.getChapterId() + ",");
                }
            }
            sb.append(list.get(list.size() - 1).getChapterId());
        }
        return sb.toString();
    }

    /**
     * Acts on a purchase result; a null activity or message does nothing. For status -12 with
     * numeric code 10001 the recharge page opens for the first pay item's amount, 10002 runs
     * ActionGate with a ChapterActivityCallback on a ROChapterActivity, and other codes show the
     * message and then finish or refresh. A non-numeric -12 message and every other status only
     * finish or refresh.
     */
    public static void dispatchMessage(Activity activity, ResultMessage message, PurchaseSuccessListener listener) {
        if (activity == null || message == null) {
            return;
        }
        int status = message.getStatus();
        Logger.debug("$$  >>>: dispatchMessage:" + status);
        switch (status) {
            case -12:
                String messageText = message.getMessage();
                if (NumberChecker.isNumeric(messageText)) {
                    switch (Integer.parseInt(messageText)) {
                        case 10001:
                            new RechargeClickListener(listener, message, activity);
                            if (message.getPayItems() != null && message.getPayItems().get(0) != null) {
                                // A TROChapterActivity is prepared to finish and closed right
                                // after the recharge page opens; other activities are left open.
                                if (activity instanceof TROChapterActivity) {
                                    TROChapterActivity trActivity = (TROChapterActivity) activity;
                                    trActivity.prepareFinish();
                                    ActivityStack.getInstance().getAdjacent(trActivity);
                                    CommWebViewActivity.openUrl(activity, NetParameters.getRechargeUrl(((PayItem) message.getPayItems().get(0)).getAmount()));
                                    trActivity.finish();
                                } else {
                                    CommWebViewActivity.openUrl(activity, NetParameters.getRechargeUrl(((PayItem) message.getPayItems().get(0)).getAmount()));
                                }
                            }
                            break;
                        case 10002:
                            if (activity instanceof ROChapterActivity) {
                                ActionGate.getInstance().performAction(activity, new ChapterActivityCallback(activity));
                                return;
                            }
                            return;
                        default:
                            PaymentUtils.showResultMessage(message);
                            finishOrRefresh(activity);
                            return;
                    }
                    return;
                }
                finishOrRefresh(activity);
                return;
            default:
                finishOrRefresh(activity);
                return;
        }
    }

    public static void setTotal(int size) {
        if (states != null) {
            states.put("total", size);
        }
    }

    /**
     * Returns 0 when no total has been stored.
     */
    public static int getTotal() {
        if (states == null || !states.containsKey("total")) {
            return 0;
        }
        return states.get("total");
    }

    /**
     * Returns -1 for a key with no stored state.
     */
    public static int getState(String key) {
        if (states == null || !states.containsKey(key)) {
            return -1;
        }
        return states.get(key);
    }

    public static boolean containsState(String key) {
        return states != null && states.containsKey(key);
    }

    public static void putState(String key, int value) {
        if (states != null) {
            states.put(key, value);
        }
    }

    public static void removeState(String key) {
        if (states != null) {
            states.remove(key);
        }
    }

    public static void clearStates() {
        if (states != null) {
            states.clear();
        }
    }

    public static boolean isTaskAlive() {
        return task != null && task.isAlive();
    }

    /**
     * The three isRunning checks differ only in the task class they test, and each requires the
     * task to be alive.
     */
    public static boolean isRunningBatch() {
        return isTaskAlive() && (task instanceof PaidChapterDownloadTask);
    }

    public static boolean isRunningPurchase() {
        return isTaskAlive() && (task instanceof BatchPurchaseTask);
    }

    public static boolean isRunningDownload() {
        return isTaskAlive() && (task instanceof FreeChapterDownloadTask);
    }

    /**
     * Delegates to the current task's canDownload; false when no task is set.
     */
    public static boolean containsChapter(ChapterInfo chapterInfo) {
        if (task != null) {
            return task.canDownload(chapterInfo);
        }
        return false;
    }

    public static void setTask(ChapterAdvancer newTask) {
        task = newTask;
    }

    public static void setListener(DownloadListener2 listener) {
        if (task != null) {
            task.setListener(listener);
        }
    }

    public static ChapterAdvancer getTask() {
        return task;
    }

    /**
     * Starts the current task only when its running flag is off, so repeated calls while it runs
     * do nothing.
     */
    public static void startTask() {
        if (task != null && !task.running) {
            task.start();
        }
    }

    /**
     * Sets both flags on the current task, cancelled first; does nothing without a task.
     */
    public static void configureTask(boolean stop, boolean cancelled) {
        if (task != null) {
            task.setCancelled(cancelled);
            task.setStopped(stop);
        }
    }

    public static void removeTaskItem(String key) {
        if (task != null) {
            task.markFailed(key);
        }
    }

    /**
     * Stores the key as the task's chapter URL, which getTaskKey returns.
     */
    public static void cancelTaskItem(String key) {
        if (task != null) {
            task.setChapterUrl(key);
        }
    }

    public static String getTaskKey() {
        if (task != null) {
            return task.getChapterUrl();
        }
        return null;
    }

    /**
     * A TROChapterActivity is closed, a TextViewerActivity redraws its page and clears its scroll
     * flag, and any other activity or null is left alone.
     */
    static void finishOrRefresh(Activity activity) {
        if (activity != null && (activity instanceof TROChapterActivity)) {
            activity.finish();
        } else if (activity != null && (activity instanceof TextViewerActivity)) {
            ((TextViewerActivity) activity).refreshPage();
            ((TextViewerActivity) activity).setScrollFlag(false);
        }
    }
}
