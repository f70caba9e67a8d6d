/*
 * Background loader for the plugin chosen by the intent's type extra. It stores the result in the
 * activity and reports progress and outcome to its handler.
 */
package com.baidu.shucheng91.plugin;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.PlugInBean;
import com.baidu.shucheng91.download.DownloadManager;

class PlugInInfoLoadThread extends Thread {

    final PlugInDetailActivity activity;

    PlugInInfoLoadThread(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A missing type (-1) or type 2 fails at once with 2100, as does an unavailable
        // DownloadManager. Otherwise 1100 is posted before the blocking fetch and 1200 after it.
        int type = activity.intent.getIntExtra("type", -1);
        if (type == -1 || type == 2) {
            activity.handler.sendEmptyMessage(2100);
            return;
        }
        if (!DownloadManager.isAvailable()) {
            activity.handler.sendEmptyMessage(2100);
            return;
        }
        activity.handler.sendEmptyMessage(1100);
        PlugInBean bean = NdDataHelper.getPlugInDataOnly(type);
        activity.handler.sendEmptyMessage(1200);
        // Only a non-null bean counts as success. Its first entry becomes pluginData before 2000
        // is posted, so the data is in place when the message is handled.
        if (bean != null) {
            // Only the first entry of the list is used. An empty list is treated as a load failure.
            activity.pluginData = (PlugInBean.PlugInData) bean.getDataList().get(0);
            activity.handler.sendEmptyMessage(2000);
        } else {
            activity.handler.sendEmptyMessage(2100);
        }
    }

}
