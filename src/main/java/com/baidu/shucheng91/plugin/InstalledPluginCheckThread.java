/*
 * Background scan of the download list for the plugin shown in PlugInDetailActivity. For each
 * entry in state 14 whose URL equals the plugin label, an underscore and the plugin name, it posts
 * message 3000 to the activity's handler with the entry's connect timeout as arg1. Several matches
 * post several messages.
 */
package com.baidu.shucheng91.plugin;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.download.DownloadData;

import java.util.ArrayList;

class InstalledPluginCheckThread extends Thread {

    final PlugInDetailActivity activity;

    InstalledPluginCheckThread(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<DownloadData> list = NdbProgressHelper.getDownloadList(ApplicationInit.appContext);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            DownloadData item = list.get(i);
            String cookie = ApplicationInit.appContext.getString(R.string.label_plugin) + "_"
                    + activity.pluginData.getName();
            if (item.getState() == 14
                    && item.getUrl().equals(cookie)) {
                activity.handler.sendMessage(activity.handler.obtainMessage(3000,
                        item.getConnectTimeout(), 0));
            }
        }

    }
}
