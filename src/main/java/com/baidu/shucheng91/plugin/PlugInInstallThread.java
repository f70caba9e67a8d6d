/*
 * Worker that copies a plugin library file into PlugInUtils.libDir under libName, off the main
 * thread, then posts 3100 to the activity's handler. The copy's outcome is not passed on.
 */
package com.baidu.shucheng91.plugin;

import com.baidu.shucheng91.file.FileUtils;

import java.io.File;

class PlugInInstallThread extends Thread {

    final PlugInDetailActivity activity;

    final File apkFile;

    final String libName;

    PlugInInstallThread(PlugInDetailActivity activity, File apkFile, String libName) {
        this.activity = activity;
        this.apkFile = apkFile;
        this.libName = libName;
    }

    @Override
    public void run() {
        FileUtils.copyPath(apkFile.getAbsolutePath(), PlugInUtils.libDir + libName);
        activity.handler.sendEmptyMessage(3100);
    }

}
