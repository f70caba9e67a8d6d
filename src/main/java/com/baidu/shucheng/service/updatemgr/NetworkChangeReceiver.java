/*
 * Connectivity broadcast receiver that starts a WifiUpdateThread once Wi-Fi is the active,
 * available network. The thread is handed this receiver, so the download details stored here
 * through the setters go along with it. The setters must run before a matching broadcast arrives,
 * or the thread is handed whatever values were set earlier.
 */
package com.baidu.shucheng.service.updatemgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng.service.updatemgr.net.NetUtils;

class NetworkChangeReceiver extends BroadcastReceiver {
    int status;
    String fileUrl;
    int patchVersion;
    final UpdateManager owner;
    int retryCount;
    String savePath;
    UpdateCallback callback;
    boolean enabled = true;

    NetworkChangeReceiver(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public void setPatchVersion(int patchVersion) {
        this.patchVersion = patchVersion;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                // With no manager singleton set, the receiver unregisters itself through its owner
                // and does nothing else.
                if (UpdateManager.instance == null) {
                    this.owner.unregisterConnectivityReceiver();
                    return;
                }
                String action = intent.getAction();
                // The action must equal the platform connectivity-change action, and the active
                // network must be available and of Wi-Fi type. Each matching broadcast starts a
                // new thread, so repeated broadcasts start several.
                if (!TextUtils.isEmpty(action) && action.equals("android.net.conn.CONNECTIVITY_CHANGE") && NetUtils.isNetworkAvailable(context) && NetUtils.isWifiConnected(context)) {
                    new WifiUpdateThread(this, context).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
