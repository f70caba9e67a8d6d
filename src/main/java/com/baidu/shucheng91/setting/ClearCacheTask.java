/*
 * Runs the whole clear off the UI thread: notifies cacheCallback of the start, clears book cache
 * and plugin temp files, then drains the list from getCachePath, deleting under each non-null path
 * with a filter built for that path, and reports finish last.
 */
package com.baidu.shucheng91.setting;

import android.text.TextUtils;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.shucheng91.file.FileUtils;

import java.io.File;
import java.util.LinkedList;

class ClearCacheTask implements Runnable {

    final ClearCacheClickListener listener;

    ClearCacheTask(ClearCacheClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.activity.cacheCallback != null) {
            listener.activity.cacheCallback.onStart();
        }

        listener.activity.clearBookCache();
        NdDataHelper.clearPlugInTmp();

        // The list is consumed from the front until empty; null entries are skipped.
        for (LinkedList<String> paths = ClearCacheActivity.getCachePath(); !paths.isEmpty();) {
            String path = (String) paths.removeFirst();
            if (path != null) {
                ClearCacheActivity.setupStatusBarView();
                // Empty absolutePath or realPath values are passed as "" so getCacheFilter never
                // receives null.
                FileUtils.deleteWithCallback(new File(path), ClearCacheActivity.getCacheFilter(path,
                        TextUtils.isEmpty(listener.activity.absolutePath) ? "" : listener.activity.absolutePath, TextUtils
                                .isEmpty(listener.activity.realPath) ? "" : listener.activity.realPath), listener.activity.cacheCallback);

                ClearCacheActivity.clearCacheFileNames();
            }
        }
        if (listener.activity.cacheCallback != null) {
            listener.activity.cacheCallback.onFinish();
        }
    }
}
