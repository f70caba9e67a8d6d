/*
 * Reloads plugin data after a retry, reaching the activity through the retry listener.
 */
package com.baidu.shucheng91.plugin;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.PlugInBean;

class PlugInRetryLoadThread extends Thread {

    final PlugInRetryListener parent;

    PlugInRetryLoadThread(PlugInRetryListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Posts the same outcome messages as PlugInInfoLoadThread: 2000 once the first entry is
        // stored, or 2100 on a missing type, type 2 or a null bean. It skips the DownloadManager
        // check and the 1100 and 1200 progress messages.
        int type = parent.activity.intent.getIntExtra("type", -1);
        if (type == -1 || type == 2) {
            parent.activity.handler.sendEmptyMessage(2100);
            return;
        }
        PlugInBean bean = NdDataHelper.getPlugInDataOnly(type);
        if (bean != null) {
            parent.activity.pluginData = (PlugInBean.PlugInData) bean.getDataList().get(0);
            parent.activity.handler.sendEmptyMessage(2000);
        } else {
            parent.activity.handler.sendEmptyMessage(2100);
        }
    }
}
