/*
 * Loads the preceding chapter: onActivityResult decrements chapterPosition before starting this
 * thread, which extracts the item there and posts message 0 to openFileHandler.
 */
package com.baidu.shucheng91.browser.compressfile;

import com.baidu.shucheng91.browser.iconifiedText.FileItem;

class PreviousChapterThread extends Thread
{

    final CompressFileActivity activity;

    PreviousChapterThread(CompressFileActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.currentChapterName = ((FileItem) activity.chapterItems.get(activity.chapterPosition)).getName();

        if (activity.compressFile instanceof ZipCompressFile)
        {
            activity.extractedFilePath = ((ZipCompressFile) activity.compressFile).extractEntryAt(activity.currentChapterName, ((FileItem) activity.chapterItems
                    .get(activity.chapterPosition)).getIndex());
        }
        else
        {
            activity.extractedFilePath = activity.compressFile.extractEntry(activity.currentChapterName, false);
        }
        // The handler reads the currentChapterName and extractedFilePath set above, so they must
        // be written before this message is sent.
        activity.openFileHandler.sendEmptyMessage(0);
    }
}
