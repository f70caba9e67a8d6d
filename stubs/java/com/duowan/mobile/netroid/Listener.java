/*
 * Part of the stand-in for the Netroid HTTP library (com.duowan.mobile.netroid), which can't be
 * had: a small working replacement over HttpURLConnection that keeps the names its users import.
 */
package com.duowan.mobile.netroid;

/** Told of a request's outcome, on the main thread. */
public abstract class Listener<T> {

    public abstract void onSuccess(T response);

    public void onError(NetroidError error) {
    }
}
