/*
 * Passes form-load results straight to StyleLayout: a success goes to onFormLoaded and a failure
 * to onFormError, with key and options unchanged.
 */
package com.baidu.shucheng91.zone.style.view;

import com.baidu.netprotocol.NdStyleFormData;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;

class FormCallbackForwarder implements ResultCallback<NdStyleFormData> {
    final StyleLayout layout;

    FormCallbackForwarder(StyleLayout layout) {
        this.layout = layout;
    }

    /**
     * Both callbacks lock this forwarder, so two results delivered to one instance never run into
     * the layout at the same time.
     */
    @Override
    public synchronized void onSuccess(int key, NdStyleFormData data, LoadOptions options) {
        layout.onFormLoaded(key, data, options);
    }

    @Override
    public synchronized void onError(int key, int errorCode, LoadOptions options) {
        layout.onFormError(key, errorCode, options);
    }
}
