package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.netprotocol.NdDataConst.FrameUserDoType;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.favorite.model.BookRecord;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.Locale;
import java.util.Timer;

/**
 * Parses and launches actions
 *
 */
public class NdActionLauncher {

    private Activity activity;
    /**
     * timer and pendingAction are static, so repeat suppression is shared by all launchers in the
     * process.
     */
    private static Timer timer;
    static NdActionData2 pendingAction;
    private static boolean enabled = true;

    /**
     * Class constructor
     *
     * @param activity Current activity object
     */
    private NdActionLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates a launcher
     *
     * @param activity Current activity object
     * @return NdActionLauncher object
     */
    public static NdActionLauncher obtain(Activity activity) {
        return new NdActionLauncher(activity);
    }

    /**
     * Runs the action given by the URL
     * @param webView calling the WebView object
     * @param url URL string
     * @param interceptor URL intercept object
     * @param handler action processing asynchronous processing object
     * @param exitWhenBack  whether exit after the new page return
     * @return true: processing success, false: processing failure
     */
    public boolean handleUrl(WebView webView, String url, UrlInterceptor interceptor, NdActionHandler handler, boolean exitWhenBack) {
        return handleUrl(webView, url, interceptor, handler, exitWhenBack, 0);
    }
    /**
     * Runs the action given by the URL
     * @param webView calling the WebView object
     * @param url URL string
     * @param interceptor URL intercept object
     * @param handler action processing asynchronous processing object
     * @param exitWhenBack  whether exit after the new page return
     * @param clickId click ID
     * @return true: processing success, false: processing failure
     */
    public boolean handleUrl(WebView webView, String url, UrlInterceptor interceptor,
                               NdActionHandler handler, boolean exitWhenBack, long clickId) {
        Logger.debug(url);
        boolean isGood = false;
        NdActionData2 data = NdActionData2.parse(url);
        if (data != null) {
            // Stored as a decimal string, e.g. 0 becomes "0". It replaces any clickId set by
            // parsing.
            data.putParam("clickId", ""+clickId);
            isGood = runAction(webView, data, handler, exitWhenBack);
        } else {
            // Strings that are not ndaction URLs may still be about:blank commands.
            isGood = handleAboutBlank(webView, url);
        }

        // The interceptor is tried only when nothing handled the URL and a WebView is present, so
        // launchUrl never reaches it.
        if (!isGood && webView != null && interceptor != null) {
            isGood = interceptor.shouldOverride(webView, url);
        }

        return isGood;
    }

    /**
     * Runs the action given by the URL
     *
     * @param url URL string
     * @param exitWhenBack  whether exit after the new page return
     * @return true: processing success, false: processing failure
     */
    public boolean launchUrl(String url, boolean exitWhenBack) {
        return handleUrl(null, url, null, null, exitWhenBack);
    }

    /**
     * Launches a favorite record
     *
     * @param favorite Favorite book record
     * @return true: processing success, false: processing failure
     */
    public boolean launchFavorite(HistoryEntry favorite) {
        boolean success = false;
        String uri = favorite.getBookPath();
        Logger.debug(uri);
        NdActionData2 data = NdActionData2.parse(uri);
        if (data != null) {
            data.setFavorite(favorite);
            // The launch methods pair position 0 with setFavorite, 1 with setItem and 2 with
            // setComment.
            data.setPosition(0);
            success = launchData(data);
        }
        return success;
    }

    /**
     * Launch record
     *
     * @param item Launch items
     * @return true: processing success, false: processing failure
     */
    public boolean launchItem(FavoriteBook item) {
        boolean success = false;
        String name = item.getName();
        Logger.debug(name);
        NdActionData2 data = NdActionData2.parse(name);
        if (data != null) {
            data.setItem(item);
            data.setPosition(1);
            success = launchData(data);
        }
        return success;
    }

    /**
     * Launch comment record
     *
     * @param comment Book flag
     * @return true: processing success, false: processing failure
     */
    public boolean launchComment(BookRecord comment) {
        boolean success = false;
        String uri = comment.getFilePath();
        Logger.debug(uri);
        NdActionData2 data = NdActionData2.parse(uri);
        if (data != null) {
            data.setComment(comment);
            data.setPosition(2);
            success = launchData(data);
        }
        return success;
    }

    /**
     * Runs parsed action data
     *
     * @param data parsed action data
     * @return true: processing success, false: processing failure
     */
    public boolean launchData(NdActionData2 data) {
        if (data != null) {
            // Runs without a WebView or handler, so the URL is not resolved and no result is
            // posted back.
            return runAction(null, data, null, false);
        }
        return false;
    }

    /**
     * Handle about:blank links
     * 
     * @param webView calling the WebView object
     * @param url Processing URL links
     * @return processing result
     */
    private boolean handleAboutBlank(WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Commands are matched on a lower-cased copy. Values are read from the original url, so
        // their case is kept.
        String lower = url.toLowerCase(Locale.getDefault()).trim();
        if (lower.startsWith("about:blank?do")) {
            if (lower.contains("smssend")) { // sms send
                String query = lower.substring(lower.indexOf("?") + 1);
                // Keys include the leading '&'. E.g. "about:blank?do=smssend&spno=123&text=hi"
                // gives phone "123" and text "hi"; a key placed right after '?' is not found and
                // gives "".
                String phone = extractQueryParam(url, "&spno=");
                String text = extractQueryParam(url, "&text=");
                sendSms(getActivity(), UrlUtils.stripQuotes(phone), UrlUtils.stripQuotes(text));
                return true;
            } else if (lower.contains("backtoclient")) {
                // Needs the launcher to have been obtained with a non-null activity.
                getActivity().finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Extracts a parameter from the URL query, matching the key case-insensitively
     * 
     * @param url to query
     * @param key to parameter
     * @return parameter values
     */
    public static String extractQueryParam(String url, String key) {
        // Returns "" when the key is absent or either input is empty, never null.
        String value = "";
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
            // The key is searched in a lower-cased url, so only a lower-case key can match.
            String lower = url.toLowerCase(Locale.getDefault());
            int start, end;
            start = lower.indexOf(key);
            if (start >= 0) {
                // The value runs to the next '&' or the end of url and is trimmed. E.g. key
                // "&text=" in "x?do&text=Hi&a=1" gives "Hi".
                end = lower.indexOf("&", start + key.length());
                value = (end >= 0 && end > start) ? url.substring(start + key.length(), end).trim()
                        : url.substring(start + key.length()).trim();
            }
        }
        return value;
    }

    /**
     * Obtain the current activity object
     * 
     * @return activity object
     */
    public Activity getActivity() {
        return activity;
    }

    public void openRechargeCenter(String callBack) {
        CommWebViewActivity.openUrl(activity, NetParameters.getWebRechargeCenterUrl());
    }

    /**
     * Sends an SMS through the pay SMS action
     * 
     * @param activity current activity
     * @param spno SP number
     * @param conent SMS contents
     * @return result of the action
     */
    public static int sendSms(Activity activity, String spno, String conent) {
        // Built directly rather than parsed, so raw is null.
        NdActionData2 data = new NdActionData2(null);
        data.setType("paysmssend");
        data.putParam("phone", spno);
        data.putParam("conent", conent);
        NdActionBase nab = new PaySmsSendNdAction();
        nab.setActivity(activity);
        // executeDirect bypasses runAction, so this is not subject to repeat suppression.
        return nab.executeDirect(data);
    }

    /**
     * Use ndaction interface to provide download service
     * 
     * @param activity current activity
     * @param data download data
     */
    public static void startDownload(Activity activity, DownloadData data) {
        if (data == null) {
            // Null data is rejected here with an explicit message.
            throw new NullPointerException("DownloadData is null");
        }
        startDownload(activity, true, data);
    }

    public static void startDownload(Activity activity, boolean asked, DownloadData data) {
        // Positional mapping onto the overload below: referer to title, header to message, message
        // to url, progress to size.
        startDownload(activity, asked, data.getReferer(), data.getHeader(),
                data.getState(), data.getMessage(), data.getProgress());
    }

    /**
     * Use ndaction interface to provide download service
     * 
     * @param activity current activity
     */
    public static void startDownload(Activity activity,
            boolean asked,
            String title,
            String message,
            int state,
            String url,
            int size) {

        // Runs through executeDirect and bypasses the repeat suppression in runAction.
        NdActionBase nab = new DownloadNdAction();
        nab.setActivity(activity);
        NdActionData2 data = DownloadNdAction.buildParams(
        		asked, title, message, state, url, size);
        nab.executeDirect(data);
    }

    /**
     * Called from runAction and from ResetPendingTask on the timer thread.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Run "readbyte" interface to get content
     * 
     * @param actionURL content URL
     * @param listener action event listeners
     */
    public static boolean readBytes(String actionURL, ActionValidator listener) {
        // true means only that the URL parsed; the action's own result code is not checked.
        boolean isGood = false;
        NdActionData2 data = NdActionData2.parse(actionURL);
        if (data != null) {
            ReadBtyeNdAction readByteAction = new ReadBtyeNdAction();
            readByteAction.setByteListener(listener);
            readByteAction.executeDirect(data);
            isGood = true;
        }
        return isGood;
    }

    /**
     * Run "readajax" interface
     * 
     * @param data URL and parameters to access the server
     * @param listener event listener
     */
    public static boolean readAjax(NdActionData2 data, ActionMatcher listener) {
        // true for any non-null data; the dispatch result is not checked.
        boolean isGood = false;
        if (data != null) {
            ReadAjaxNdAction ajax = new ReadAjaxNdAction();
            ajax.setCallback(listener);
            ajax.executeDirect(data);
            isGood = true;
        }
        return isGood;
    }

    /**
     * Run "readcomment" interface to load comments
     * 
     * @param actionURL comments URL
     * @param listener the process after the event listener
     */
    public static boolean readComment(String actionURL, ActionChecker listener) {
        // true means only that the URL parsed; the action's result is not checked.
        boolean isGood = false;
        NdActionData2 data = NdActionData2.parse(actionURL);
        if (data != null) {
            ReadCommentNdAction comment = new ReadCommentNdAction();
            comment.setCommentListener(listener);
            comment.executeDirect(data);
            isGood = true;
        }
        return isGood;
    }

    /**
     * Run "readuserdo" interface
     * 
     * @param ac the current activity
     * @param actionURL action URL
     * @param parameter input parameter, stored under a key chosen by the user do type
     * @param listener post-processing event listener
     * @return true if the URL was parsed
     */
    public static boolean runUserDo(Activity ac, String actionURL,
            String parameter, Bundle bundle, ActionResultListener listener) {
        return runUserDo(ac, actionURL, parameter, bundle, listener, null);
    }

    /**
     * Run "readuserdo" interface
     * 
     * @param ac the current activity
     * @param actionURL action URL
     * @param parameter input parameter, stored under a key chosen by the user do type
     * @param listener post-processing event listener
     * @return true if the URL was parsed
     */
    public static boolean runUserDo(Activity ac, String actionURL, String parameter, Bundle bundle, ActionResultListener listener, String pyh_title) {
        boolean isGood = false;
        NdActionData2 data = NdActionData2.parse(actionURL);
        if (data != null) {
            // Without readuserdo_type, neither the parameter nor the bundle is stored, but the
            // action still runs.
            String type = data.getParam("readuserdo_type");
            if (!TextUtils.isEmpty(type)) {

                // The type must be a decimal integer, or parseInt throws. Each type group stores
                // the parameter under its own key, and unlisted types store nothing.
                if (FrameUserDoType.FAVORITE.value == Integer.parseInt(type)
                        || FrameUserDoType.FLOWER.value == Integer.parseInt(type)
                        || FrameUserDoType.EGG.value == Integer.parseInt(type)
                        || FrameUserDoType.COMMEND.value == Integer.parseInt(type)
                        || FrameUserDoType.PYH_COMMEND.value == Integer.parseInt(type)) {
                    data.putParam("state_type", parameter);
                } else if (FrameUserDoType.REVERT_COMMENT.value == Integer.parseInt(type)
                        || FrameUserDoType.REVERT_REVERT.value == Integer.parseInt(type)
                        || FrameUserDoType.PYH_COMMENT.value == Integer.parseInt(type)) {
                    data.putParam("nick_name", parameter);
                } else if (FrameUserDoType.TICKET.value == Integer.parseInt(type)
                        || FrameUserDoType.HASTEN.value == Integer.parseInt(type)) {
                    data.putParam("res_type", parameter);
                } else if (FrameUserDoType.FEEDBACK.value == Integer.parseInt(type)
                        || FrameUserDoType.PYH.value == Integer.parseInt(type)) {
                    data.putParam("conent", parameter);
                } else if(FrameUserDoType.AUTO_PAY.value == Integer.parseInt(type)){ // autopay
                    data.putParam("auto_action_url", parameter);
                } else if(FrameUserDoType.SEARCH_FILTER.value == Integer.parseInt(type)){ // search filter
                    // Search filter and share carry the bundle instead of the parameter.
                    data.setBundle(bundle);
                } else if(FrameUserDoType.SHARE.value == Integer.parseInt(type)){ // share 
                    data.setBundle(bundle);
                }

                // Added only for PYH_COMMENT and PYH_REWARD, on top of any parameter stored above.
                if (!TextUtils.isEmpty(pyh_title)
                    && (FrameUserDoType.PYH_COMMENT.value == Integer.parseInt(type) || FrameUserDoType.PYH_REWARD.value == Integer.parseInt(type))) {
                    data.putParam("pyh_title", pyh_title);
                }
            }
            ReaduserdoNdAction readUserdoAction = new ReaduserdoNdAction();
            readUserdoAction.setActivity(ac);
            readUserdoAction.setListener(listener);
            readUserdoAction.executeDirect(data);
            isGood = true;
        }
        return isGood;
    }

    /**
     * Runs the action, ignoring a repeat of the pending action within the reset delay
     *
     * @param webView calling the activity WebView object
     * @param data parsed action data
     * @param handler asynchronous processing object
     * @param exitWhenBack  whether exit after the new page return
     * @return true: processing success or repeated action, false: processing failure
     */
    private boolean runAction(WebView webView, NdActionData2 data, NdActionHandler handler, boolean exitWhenBack) {
        // Runs when the type is reload, when no window is open, or when data differs from the
        // pending action by raw string or retry count. Otherwise a repeat within 2000 ms is
        // swallowed and reported as success.
        if (((data != null) && (data.getType() != null) && data.getType().equals("reload")) || (((timer == null)
                || (pendingAction == null) || (!pendingAction.equals(data)) || (pendingAction
                .getRetryCount() != data.getRetryCount())))) {
            // Each run restarts the 2000 ms window, so a stream of different actions keeps
            // extending it until ResetPendingTask clears pendingAction.
            pendingAction = data;
            cancelTimer();
            timer = new Timer();
            timer.schedule(new ResetPendingTask(this), 2000);
            try {
                // Any exception from class lookup, instantiation or the action itself is logged
                // and reported as failure.
                NdActionBase nab = NdActionBase.create(getActivity(), data.getType());
                if (nab == null) {
                    return false;
                }
                // Only 0 counts as handled. -1 and -5 let handleUrl fall through to the
                // interceptor.
                return (nab.dispatch(webView, data, handler, exitWhenBack) == 0);
            } catch (Throwable e) {
                Logger.e(e);
                return false;
            }
        }
        return true;
    }
}
