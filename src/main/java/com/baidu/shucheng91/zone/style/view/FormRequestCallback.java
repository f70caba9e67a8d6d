/*
 * Handles one form request for StyleLayout: it reports a successful load, clears the layout's
 * pendingRequest, and calls reloadForms with the same latch when the result is marked stale or the
 * request failed.
 */
package com.baidu.shucheng91.zone.style.view;

import com.baidu.netprotocol.NdStyleFormData;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;

import java.util.concurrent.CountDownLatch;

class FormRequestCallback implements ResultCallback<NdStyleFormData> {
    final StyleLayout layout;
    private CountDownLatch latch;

    public FormRequestCallback(StyleLayout layout, CountDownLatch latch) {
        this.layout = layout;
        this.latch = latch;
    }

    @Override
    public synchronized void onSuccess(int key, NdStyleFormData data, LoadOptions options) {
        layout.onFormLoaded(key, data, options);
        layout.pendingRequest = null;
        // A stale result is handed to the layout first and then reloaded; null options skip the
        // reload.
        if (options != null && options.stale) {
            layout.reloadForms(true, false, latch);
        }
    }

    @Override
    public synchronized void onError(int key, int errorCode, LoadOptions options) {
        // The error code is not passed to the layout; reloadForms is called instead.
        layout.pendingRequest = null;
        layout.reloadForms(true, false, latch);
    }
}
