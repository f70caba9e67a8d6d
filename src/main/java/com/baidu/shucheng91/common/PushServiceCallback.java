/*
 * Result callback for a service request: success does nothing and an error only logs the retry
 * count.
 */
package com.baidu.shucheng91.common;

import com.baidu.netprotocol.NdActionData;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;
import com.nd.android.pandareaderlib.util.Logger;

class PushServiceCallback implements ResultCallback<NdActionData> {

    final PushAppDownloadService service;

    PushServiceCallback(PushAppDownloadService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(int flag, NdActionData action, LoadOptions options) {

    }

    @Override
    public void onError(int retryCount, int flag, LoadOptions options) {
        Logger.log(retryCount);
    }

}
