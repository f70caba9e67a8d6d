/*
 * Receives a parse result, and onFailure only logs unless a subclass overrides it.
 */
package com.nd.android.pandareaderlib.parser.ndb;

import android.util.Log;

public abstract class ParseCallback<T> {

    public abstract void onSuccess(T result);

    public void onFailure() {
        Log.e("[Callback]", "[onFailure]");
    }
}
