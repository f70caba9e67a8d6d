/*
 * Extracts the chapter at a given position of the activity's sorted chapter list off the main
 * thread. It stores the chapter's name and extracted path on the activity, then posts message 0 so
 * openFileHandler can open the file.
 */
package com.baidu.shucheng91.browser.compressfile;

import com.baidu.shucheng91.browser.iconifiedText.FileItem;

class ChapterLoadThread extends Thread
{

    final CompressFileActivity activity;
    final int chapterIndex;

    ChapterLoadThread(CompressFileActivity activity, int chapterIndex)
    {
        super();
        this.activity = activity;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void run()
    {
        activity.currentChapterName = ((FileItem) activity.chapterItems.get(chapterIndex)).getName();
        if (activity.compressFile instanceof ZipCompressFile)
        {
            // Zip entries are extracted by their original position in getEntryNames, which
            // FileItem.getIndex keeps.
            activity.extractedFilePath = ((ZipCompressFile) activity.compressFile).extractEntryAt(activity.currentChapterName, ((FileItem) activity.chapterItems.get(chapterIndex)).getIndex());
        }
        else
        {
            activity.extractedFilePath = activity.compressFile.extractEntry(activity.currentChapterName, false);
        }
        activity.openFileHandler.sendEmptyMessage(0);
    }
}
