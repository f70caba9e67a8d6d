/*
 * Routes an action key to a parser that writes the key's raw parameter string into an
 * NdActionData2 object. dispatch looks the key up in a map built once on first use and falls back
 * to a comma-splitting parser when the key is absent. Each parser is one shared instance in a
 * static field, and several keys can share the same one. parseQuery is a helper that several
 * parsers call to copy the query part of a URL into the data object's named parameters.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ActionRouter {
    /**
     * Stays null until the first dispatch; volatile so that other threads see the map that
     * getHandlers publishes, not a stale null.
     */
    private static volatile Map<String, ParamParser> handlers;

    /**
     * This single instance serves six keys: readonline, readbook, listenonline, listenbook,
     * readcomic and readmag.
     */
    private static final ParamParser readBookHandler = new ReadBookAction();

    private static final ParamParser downloadHandler = new DownloadParamsParser();
    private static final ParamParser shareHandler = new SingleValueParser();
    private static final ParamParser getHistoryHandler = new HistoryAmountParser();
    private static final ParamParser installSoftHandler = new SoftwareInfoParser();
    private static final ParamParser payPandaCoinHandler = new BookPayParser();
    private static final ParamParser rechargePandaCoinHandler = new RechargeParser();
    private static final ParamParser requestSmsCodeHandler = new UnicomParser();
    private static final ParamParser paySmsSendHandler = new PhoneContentParser();
    private static final ParamParser shareWeixinHandler = new ShareWeixinAction();
    /**
     * Used for every key missing from the map; the lookup is case-sensitive and all registered
     * keys are lowercase, so "ReadBook" lands here.
     */
    private static final ParamParser fallbackHandler = new SplitFirstAction();
    private static final ParamParser searchBookHandler = new SearchBookAction();
    private static final ParamParser readUserDoHandler = new ReadUserDoAction();
    private static final ParamParser readByteHandler = new ReadByteAction();
    private static final ParamParser readAjaxHandler = new ReadAjaxAction();
    private static final ParamParser readCommentHandler = new ReadCommentAction();
    private static final ParamParser readFeedbackHandler = new ReadFeedbackAction();
    private static final ParamParser readUserMessageHandler = new ReadUserMessageAction();
    private static final ParamParser callSmsSendHandler = new CallSmsSendAction();
    private static final ParamParser callAlixPayHandler = new FileNameParser();
    private static final ParamParser addShelfBookHandler = new ContentParser();

    /**
     * A null or unregistered key selects fallbackHandler; the chosen parser writes its results
     * into ndActionData and nothing is returned.
     */
    public static void dispatch(NdActionData2 ndActionData, String key, String param) {
        ParamParser parser = getHandlers().get(key);
        if (parser == null) {
            parser = fallbackHandler;
        }
        parser.apply(ndActionData, param);
    }

    /**
     * The first check skips the lock once the map exists; the second, inside the lock, stops two
     * threads that both saw null from each building a map.
     */
    private static Map<String, ParamParser> getHandlers() {
        if (handlers == null) {
            synchronized (ActionRouter.class) {
                if (handlers == null) {
                    // The map is filled in a local and assigned only once complete, so a thread
                    // passing the unlocked check never reads it while entries are still being put.
                    Map<String, ParamParser> handlers = new HashMap<>();
                    handlers.put("share", shareHandler);
                    handlers.put("download", downloadHandler);
                    handlers.put("gethistory", getHistoryHandler);
                    handlers.put("installsoft", installSoftHandler);
                    handlers.put("paypandacoin", payPandaCoinHandler);
                    handlers.put("rechargepandacoin", rechargePandaCoinHandler);
                    handlers.put("requestsmscode", requestSmsCodeHandler);
                    handlers.put("paysmssend", paySmsSendHandler);
                    handlers.put("shareweixin", shareWeixinHandler);
                    handlers.put("readbyte", readByteHandler);
                    handlers.put("readcomment", readCommentHandler);
                    handlers.put("readusermessage", readUserMessageHandler);
                    handlers.put("readajax", readAjaxHandler);
                    handlers.put("readonline", readBookHandler);
                    handlers.put("readbook", readBookHandler);
                    handlers.put("listenonline", readBookHandler);
                    handlers.put("listenbook", readBookHandler);
                    handlers.put("readcomic", readBookHandler);
                    handlers.put("readmag", readBookHandler);
                    handlers.put("readuserdo", readUserDoHandler);
                    handlers.put("searchbook", searchBookHandler);
                    handlers.put("readfeedback", readFeedbackHandler);
                    handlers.put("callsmssend", callSmsSendHandler);
                    handlers.put("callalixpay", callAlixPayHandler);
                    handlers.put("addshelfbook", addShelfBookHandler);
                    ActionRouter.handlers = handlers;
                }
            }
        }
        return handlers;
    }

    // Copies the query parameters of str into data; the returned map is left empty.
    public static HashMap<String, String> parseQuery(NdActionData2 data, String str) {
        String[] sources;

        HashMap<String, String> queryMap = new HashMap<>();
        // A null or empty str, or a null data, writes nothing.
        if (!TextUtils.isEmpty(str) && data != null) {
            int start = str.indexOf("?");
            // The '?' must have at least one character before it and one after: "?a=1" (start 0)
            // and "page?" are both skipped.
            if (start > 0 && start < str.length() - 1) {
                String query = str.substring(start + 1);
                sources = query.split("&");

                if (sources != null && sources.length > 0) {
                    for (String part : sources) {
                        if (!TextUtils.isEmpty(part)) {
                            // String.split drops trailing empty strings, so "a=" yields one
                            // element and is skipped, while "a=b=c" keeps only "b" as the value.
                            String[] pair = part.split("=");
                            if (pair != null && pair.length >= 2 && !TextUtils.isEmpty(pair[0])) {
                                // Names are matched ignoring case; "act" is stored as "pull_tag"
                                // and "formtype" under that name, both without decoding, while
                                // other names keep their original case.
                                if ("act".equalsIgnoreCase(pair[0])) {
                                    data.putParam("pull_tag", pair[1]);
                                } else if ("formtype".equalsIgnoreCase(pair[0])) {
                                    data.putParam("formtype", pair[1]);
                                } else {
                                    // URLDecoder turns "+" into a space and %XX escapes into
                                    // characters, so "q=a%20b" stores "a b".
                                    String value = URLDecoder.decode(pair[1]);
                                    data.putParam(pair[0], value);
                                }
                            }
                        }
                    }
                }
            }
        }

        return queryMap;
    }
}
