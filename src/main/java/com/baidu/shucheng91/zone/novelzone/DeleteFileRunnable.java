/*
 * Run through the activity by CachedFileListener. It deletes entries under the book's folder as
 * chosen by CacheFileFilter, using the kept .txt and .NDE names. It then shows the success toast
 * unconditionally, posts a list refresh and marks the loader as not downloading.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.file.FileUtils;

import java.io.File;

class DeleteFileRunnable implements Runnable {
    final com.baidu.shucheng91.zone.novelzone.CachedFileListener listener;
    final File file;
    final String txtName;
    final String ndeName;
    DeleteFileRunnable(com.baidu.shucheng91.zone.novelzone.CachedFileListener l, File f, String t, String n){listener=l;file=f;txtName=t;ndeName=n;}
    public void run() {
        FileUtils.deleteMatching(file, new CacheFileFilter(this));
        Toaster.showResource(R.string.delete_success);
        listener.activity.postRefresh();
        if (listener.activity.chapterLoader != null) {
            listener.activity.chapterLoader.updateDownloadState(false);
        }
    }
}
