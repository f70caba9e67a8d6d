/*
 * Part of the stand-in for the Netroid HTTP library (com.duowan.mobile.netroid), which can't be
 * had: a small working replacement over HttpURLConnection that keeps the names its users import.
 */
package com.duowan.mobile.netroid;

/** A failed request: no connection, an error status, or a response that could not be read. */
public class NetroidError extends Exception {

    /** The HTTP status, or -1 when no response came. */
    public final int statusCode;

    public NetroidError(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public NetroidError(Throwable cause) {
        super(cause);
        this.statusCode = -1;
    }
}
