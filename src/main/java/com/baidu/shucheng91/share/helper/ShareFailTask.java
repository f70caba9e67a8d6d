/*
 * Posted to the UI thread by SinaShareCallback when an upload fails; it shows the localized
 * share-failure text as a short toast.
 */
package com.baidu.shucheng91.share.helper;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;

class ShareFailTask implements Runnable {

    final SinaShareCallback callback;

    ShareFailTask(SinaShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String tip = ApplicationInit.appContext.getString(R.string.share_fail);
        Toaster.showShort(tip);
    }

}
