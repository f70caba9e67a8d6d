/*
 * Part of the stand-in for the Netroid HTTP library (com.duowan.mobile.netroid), which can't be
 * had: a small working replacement over HttpURLConnection that keeps the names its users import.
 */
package com.duowan.mobile.netroid;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A GET request for a URL whose response is turned into a T. */
public abstract class Request<T> {

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private Listener<T> listener;
    private int retryCount;
    private volatile boolean canceled;

    protected Request(String url, Listener<T> listener) {
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Listener<T> getListener() {
        return listener;
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    /** How often the request is tried again after a failure. */
    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Called on the worker thread before each try, to set the headers the try needs. */
    public void prepare() {
    }

    /**
     * Reads the response of a successful (2xx) try.
     *
     * @param defaultCharset the charset of text without a declared one
     */
    protected abstract T parseResponse(HttpURLConnection connection, String defaultCharset) throws IOException;

    /** Called on the worker thread when the response was read; the result goes to the listener. */
    public T handleResponse(HttpURLConnection connection, String defaultCharset) throws IOException {
        return parseResponse(connection, defaultCharset);
    }
}
