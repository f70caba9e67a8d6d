package com.baidu.shucheng91.common;

/**
 * Builds the URL of a request to the book store: the given URL with the app's common parameters.
 */
public class RequestBuilder {

    /**
     * Gives exactly UrlUtils.addCommonParams(url); nothing else is added here.
     */
    public static String build(String url) {
        return UrlUtils.addCommonParams(url);
    }
}
