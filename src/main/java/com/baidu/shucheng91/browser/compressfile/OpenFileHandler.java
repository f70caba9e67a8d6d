/*
 * Opens a freshly extracted chapter once a loader thread posts its message, choosing the viewer by
 * the suffix of extractedFilePath. Text files go to TextViewerActivity with the reading position
 * saved for this archive and chapter. HTML files go to the same viewer after a history row with
 * zero offsets is saved, and PDF files open through PdfViewActivity at the saved page. Each of
 * these finishes the browser; a null path or an unmatched suffix opens nothing, and the waiting
 * indicator is hidden in every case.
 */
package com.baidu.shucheng91.browser.compressfile;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

class OpenFileHandler extends Handler
{
    final CompressFileActivity activity;

    OpenFileHandler(CompressFileActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Null here means the loader produced no file, so only hideWaiting runs.
        if (this.activity.extractedFilePath != null)
        {
            if (AppUtils.endsWithAnySuffix(activity.extractedFilePath, R.array.fileEndingText))
            {
                Intent intent = new Intent(this.activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "RARBrowser");
                bundle.putString("absolutePath", this.activity.compressFilePath);
                bundle.putString("chapterName", this.activity.currentChapterName);
                // Looks up history by archive path and chapter name. When a row exists, its
                // columns 2, 3 and 15 become location, sectOffset and actualOffset; otherwise none
                // of these keys is set.
                if (this.activity.currentChapterName != null)
                {
                    ReadingRecordDb db = new ReadingRecordDb();
                    db.initDatabase();
                    Cursor cursor =
                            db.queryHistoryByFileAndChapter(this.activity.compressFilePath,
                                    this.activity.currentChapterName);
                    // The cursor is closed on both paths, and the database after them.
                    if (cursor != null && cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();
                        bundle.putLong("location", cursor.getLong(2));
                        bundle.putInt("sectOffset", cursor.getInt(3));
                        bundle.putInt("actualOffset", cursor.getInt(15));
                        cursor.close();
                    }
                    else if (cursor != null)
                    {
                        cursor.close();
                    }
                    db.closeDatabase();
                }
                // filePathList and compressEntryIdList run parallel to chapterItems, so
                // filePosition indexes both. chapterIndex is the entry's position in
                // getEntryNames, not in the sorted list.
                bundle.putStringArrayList("filePathList", activity.filePaths);
                bundle.putInt("filePosition", activity.chapterPosition);
                bundle.putString("compressFileAbsolutePath", activity.compressFilePath);
                bundle.putStringArrayList("fileList", activity.fileNames);
                bundle.putStringArrayList("compressEntryIdList", activity.entryIds);
                bundle.putInt("chapterIndex",
                        ((FileItem) activity.chapterItems.get(activity.chapterPosition))
                                .getIndex());
                // This chapterName replaces the one put at the top, with the item's name read
                // again from chapterItems.
                bundle.putString("chapterName",
                        ((FileItem) activity.chapterItems.get(activity.chapterPosition))
                                .getName());
                intent.putExtras(bundle);
                // The request code is 1000, and the browser finishes right after the viewer
                // starts.
                activity.startActivityForResult(intent, 1000);
                activity.finish();
            }
            else if (AppUtils.endsWithAnySuffix(activity.extractedFilePath, R.array.fileEndingHTML))
            {
                Intent intent = new Intent(this.activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "RARBrowser");
                bundle.putString("absolutePath", this.activity.compressFilePath);
                bundle.putString("chapterName", this.activity.currentChapterName);
                // Unlike the text branch, this stores a fresh history row; any database error is
                // logged and the database is still closed.
                if (this.activity.currentChapterName != null)
                {
                    ReadingRecordDb db = new ReadingRecordDb();
                    try {
                        db.initDatabase();
                        db.saveHistory(this.activity.compressFilePath, "", 0L, 0, 0L, 0, 0,
                                this.activity.currentChapterName);
                    } catch (Exception e) {
                        Logger.error(e);
                    } finally {
                        db.closeDatabase();
                    }
                }
                bundle.putStringArrayList("filePathList", activity.filePaths);
                bundle.putInt("filePosition", activity.chapterPosition);
                bundle.putString("compressFileAbsolutePath", activity.compressFilePath);
                bundle.putStringArrayList("fileList", activity.fileNames);
                bundle.putStringArrayList("compressEntryIdList", activity.entryIds);
                bundle.putInt("chapterIndex",
                        ((FileItem) activity.chapterItems.get(activity.chapterPosition))
                                .getIndex());
                bundle.putString("chapterName",
                        ((FileItem) activity.chapterItems.get(activity.chapterPosition))
                                .getName());
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 1000);
                activity.finish();
            }
            else if (AppUtils.endsWithAnySuffix(activity.extractedFilePath, R.array.fileEndingPDF))
            {
                // 获得历史记录
                int page = 0;
                ReadingRecordDb db = null;
                try
                {
                    db = new ReadingRecordDb();
                    db.initDatabase();
                    page = db.getHistoryChapterIndex(activity.extractedFilePath);
                }
                catch (Exception e)
                {
                    Logger.error(e);
                }
                finally
                {
                    if (db != null)
                    {
                      db.closeDatabase();
                    }
                }

                PdfViewActivity.openWithPlugin(this.activity, this.activity.extractedFilePath,
                        page);
                activity.finish();
            }
        }
        // Runs for every message, so the indicator shown by startLoadChapter or onActivityResult
        // is always cleared.
        activity.hideWaiting();
    }
}
