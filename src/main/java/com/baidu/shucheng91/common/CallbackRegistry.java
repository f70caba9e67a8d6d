package com.baidu.shucheng91.common;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the callbacks that wait for an action to finish, by the action's name. A callback runs once:
 * invoking it removes it.
 */
public class CallbackRegistry {
    private static final CallbackRegistry instance = new CallbackRegistry();
    private final Map<String, BundleCallback> callbacks = new LinkedHashMap<String, BundleCallback>();

    public static CallbackRegistry getInstance() {
        return instance;
    }

    public synchronized void registerCallback(String action, BundleCallback callback) {
        // A second callback for the same action replaces the first, which then never runs.
        callbacks.put(action, callback);
    }

    /** Runs and removes the callback of the action, if one waits; returns its result. */
    public Object invokeCallback(String action, Bundle data) {
        BundleCallback callback;
        synchronized (this) {
            // Taken out under the lock but run outside it, so two callers can never both run the
            // same callback.
            callback = callbacks.remove(action);
        }
        return callback == null ? null : callback.onResult(data);
    }

    /** Runs and removes every waiting callback (the screen that ran the actions closed). */
    public void invokeCallback(Bundle data) {
        BundleCallback[] waiting;
        synchronized (this) {
            // Copied and cleared under the lock, so a callback registered while these run is kept
            // for a later call.
            waiting = callbacks.values().toArray(new BundleCallback[callbacks.size()]);
            callbacks.clear();
        }
        for (BundleCallback callback : waiting) {
            callback.onResult(data);
        }
    }
}
