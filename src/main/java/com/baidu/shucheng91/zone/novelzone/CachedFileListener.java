/*
 * When a download task finishes, resets the task configuration and reads the current chapter's
 * .txt name from pendingChapters at initialIndex. It then derives the matching .NDE name and hands
 * the book's download folder to a DeleteFileRunnable, run through the activity, which clears
 * cached files filtered by those two names.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.text.TextUtils;

import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;
import com.baidu.shucheng91.zone.purchase.TaskListener;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

/**
 * 清理本书下载目录中的章节缓存文件，保留当前章节对应的文件。
 */
class CachedFileListener implements TaskListener {
    final com.baidu.shucheng91.zone.novelzone.ROChapterActivity activity;

    CachedFileListener(com.baidu.shucheng91.zone.novelzone.ROChapterActivity a) { this.activity = a; }

    @Override
    public void onFinished() {
        DownloadTaskManager.configureTask(false, true);
        // Stays empty when the array is null, the index is out of range or the item is null;
        // CacheFileFilter then skips the name checks instead of matching every name.
        String chapterName = "";
        if (activity.pendingChapters != null
                && activity.initialIndex >= 0
                && activity.initialIndex < activity.pendingChapters.length) {
            ChapterInfo item = activity.pendingChapters[activity.initialIndex];
            if (item != null) {
                chapterName = item.getChapterName();
            }
        }
        // For example "12.txt" becomes "12.NDE"; a name without ".txt" passes through unchanged.
        String name2 = chapterName.replace(".txt", ".NDE");
        // The folder is named after the decoded book name, falling back to bookId when the name is
        // empty.
        String path = StoragePaths.resolvePath("/download/" + AppUtils.decodeValue(TextUtils.isEmpty(activity.bookName) ? activity.bookId : activity.bookName));
        File file = new File(path);
        // No folder means nothing to clean, so no task is run.
        if (file.exists()) {
            final String tmpTxt = chapterName;
            final String tmpNde = name2;
            final File tmpFile = file;
            activity.runTask(new DeleteFileRunnable(this, tmpFile, tmpTxt, tmpNde));
        }
    }
}
