/*
 * Loads the book from the activity's file path on a background thread, starting at its current
 * chapter, stores it on the activity and then posts an empty message to handler4.
 */
package com.baidu.shucheng91.bookread.epub;

class ChapterLoadThread extends Thread
{

    final EpubInfoActivity activity;

    ChapterLoadThread(EpubInfoActivity epubinfoactivity)
    {
        super();
        activity = epubinfoactivity;
    }

    @Override
    public void run()
    {
        EpubChapterLoader epubchapterloader = EpubChapterLoader.create(activity.filePath);
        epubchapterloader.setCurrentChapter(activity.chapterIndex);
        activity.book = epubchapterloader.loadBook();
        activity.handler4.sendEmptyMessage(0);
    }
}
