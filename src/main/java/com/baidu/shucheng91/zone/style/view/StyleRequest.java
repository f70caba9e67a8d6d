/*
 * LoadOptions subclass that carries a form request's arguments, history action and state plus
 * keepHistory and forceReload flags; create fills all five in one call and they stay public for
 * readers.
 */
package com.baidu.shucheng91.zone.style.view;

import android.os.Bundle;

import com.baidu.shucheng91.common.imagecache.LoadOptions;

public class StyleRequest extends LoadOptions {
    public Bundle arguments;
    public HistoryAction action;
    public StyleLayout.HistoryState historyState;
    public boolean keepHistory;
    public boolean forceReload;

    public StyleRequest(int key) {
        super(key);
    }

    @Override
    public String toString() {
        return "";
    }

    /**
     * Only the five extra fields are set here; LoadOptions fields are left as super(key) sets
     * them.
     */
    public static StyleRequest create(int key, Bundle arguments, HistoryAction action, StyleLayout.HistoryState state, boolean keepHistory, boolean forceReload) {
        StyleRequest request = new StyleRequest(key);
        request.arguments = arguments;
        request.action = action;
        request.historyState = state;
        request.keepHistory = keepHistory;
        request.forceReload = forceReload;
        return request;
    }
}
