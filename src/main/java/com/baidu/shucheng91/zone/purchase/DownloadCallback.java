/*
 * Callback for a cancelled download and for a chapter becoming ready.
 */
package com.baidu.shucheng91.zone.purchase;

import com.baidu.shucheng91.zone.novelzone.ChapterCallback;

public interface DownloadCallback {
    void onCancel();
    void onChapterReady(int chapterIndex, String chapterName, ChapterCallback callback);
}
