package com.baidu.shucheng91.zone.novelzone;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

class CacheFileFilter implements FileFilter {
    final com.baidu.shucheng91.zone.novelzone.DeleteFileRunnable task;
    CacheFileFilter(com.baidu.shucheng91.zone.novelzone.DeleteFileRunnable t){task=t;}
    public boolean accept(File f) {
        String name = f.getName();
        // The filter keeps the "NDE" entry, anything starting with the current .NDE name unless
        // that name is empty, and empty names. Directories are deleted otherwise. Among plain files it also keeps "info"
        // and files starting with the current .txt name, unless that name is empty, in which case
        // none are kept for that reason.
        return !name.equals("NDE")
                && (TextUtils.isEmpty(task.ndeName) || !name.startsWith(task.ndeName))
                && !TextUtils.isEmpty(name)
                && (f.isDirectory()
                || !name.equals("info")
                && (TextUtils.isEmpty(task.txtName)
                || !name.startsWith(task.txtName)));
    }
}
