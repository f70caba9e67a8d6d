/*
 * Installs default data off the UI thread, then sends message 1100 to MainActivity's
 * messageHandler to attach the pager adapter. On a first start, the pager is therefore set up only
 * after this install finishes.
 */
package com.baidu.shucheng.ui.main;

import android.os.AsyncTask;

import com.baidu.shucheng91.util.LogUtils;
import com.baidu.shucheng91.storage.setup.DefaultDataInstaller;

class IconDirectoryTask extends AsyncTask<Void, Void, Integer> {
    final StartupHandler handler;
    final int iconSize;
    IconDirectoryTask(StartupHandler startupHandler, int iconSize) {
        this.handler = startupHandler;
        this.iconSize = iconSize;
    }
    @Override
    protected Integer doInBackground(Void... params) {
        // The first argument says whether the cover directory is missing; a false result is only
        // logged, and the pager is still set up afterwards.
        boolean isCreated = DefaultDataInstaller.setupDefaults(DefaultDataInstaller.isCoverDirMissing(), iconSize);
        if (!isCreated) {
            LogUtils.logWarn("create file error");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (handler.activity.messageHandler != null) {
            handler.activity.messageHandler.sendEmptyMessage(1100);
        }
    }
}
