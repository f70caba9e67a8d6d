/*
 * Runs one chapter-splitting pass for a SmartSplitChapter on a worker thread. If the text file is
 * missing and the source path ends in .zip, it extracts the entry first. It then opens the text
 * file, runs a ChapterSplitter over it and writes the chapters found into the chapter database in
 * one transaction. Progress goes out through updateProgress, and between steps the run polls the
 * static stopRequested flag (set by SplitServiceImpl.cancel) and the chapter's running flag (set
 * by exit) to decide whether to abandon it. The static currentSplitter is shared with
 * SplitServiceImpl so those calls can stop a split already underway.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.TextUtils;

import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareaderlib.io.BufferedRandomAccessFile;
import com.nd.android.pandareaderlib.parser.txt.ChapterEntry;
import com.nd.android.pandareaderlib.parser.txt.ChapterSplitter;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

class ChapterSplitThread extends Thread {

    ChapterSplitThread(SmartSplitChapter chapter) {
        super();
        this.chapter = chapter;
    }

    final SmartSplitChapter chapter;

    @Override
    public void run() {
        try {
            boolean stop = false;

            // Clears any earlier cancel so this run is not stopped at once; a cancel that arrives
            // after this line still takes effect at the later checks.
            SmartSplitChapter.stopRequested = false;
            // 目标txt不存在且来源为zip时，先解压
            if (!TextUtils.isEmpty(this.chapter.absolutePath)
                    && !StringUtil.isEmpty(this.chapter.txtPath)
                    && !new File(this.chapter.txtPath).exists()) {
                // Only zip sources are extracted, with the chapter name passed for both arguments;
                // a failed extraction is only logged, and the run goes on with whatever txtPath
                // points to.
                if (this.chapter.absolutePath.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
                    ZipCompressFile zipFile = new ZipCompressFile(this.chapter.absolutePath);
                    try {
                        zipFile.extractEntryByName(this.chapter.chapterName, this.chapter.chapterName);
                    } catch (Exception ex) {
                        Logger.e(ex);
                    }
                }
            }
            // With no text path there is nothing to split; returning here also skips the final
            // progress and report at the end of run.
            if (StringUtil.isEmpty(this.chapter.txtPath)) {
                return;
            }
            this.chapter.document = new BufferedRandomAccessFile(this.chapter.txtPath, "r");
            // density is the count reported to updateSplitState when the split is stopped or
            // yields no list.
            int density = this.chapter.countChapters();
            // Published in the static field so the service's start, cancel, exit and
            // registerClient can reach the running splitter.
            SmartSplitChapter.currentSplitter = new ChapterSplitter(this.chapter.document, this.chapter.code);
            SmartSplitChapter.currentSplitter.setHandler(this.chapter.callbackHandler);
            ArrayList<ChapterEntry> chapters = SmartSplitChapter.currentSplitter.split();
            // A cancel, an exit or a null result marks the run as stopped; an empty list is not a
            // stop but writes nothing to the database.
            if (SmartSplitChapter.stopRequested || this.chapter.running || chapters == null) {
                stop = true;
            }
            if (!stop && chapters != null && chapters.size() > 0) {
                try {
                    // Old rows for this book are deleted inside the transaction, so a run that
                    // does not commit leaves the earlier chapters in place.
                    this.chapter.chapterDb.open(this.chapter);
                    this.chapter.chapterDb.beginTransaction();
                    this.chapter.chapterDb.deleteChapters(this.chapter.absolutePath);
                    int size = chapters.size();
                    for (int i = 0; !stop && i < size; i++) {
                        // Chapter position as a whole percent of the file: offset 5000 in a
                        // 20000-byte file gives 25.
                        int counter = (int) ((double) chapters.get(i).offset / this.chapter.document.length() * 100.0);
                        this.chapter.chapterDb.insertChapter(this.chapter.absolutePath, chapters.get(i).title, chapters.get(i).offset, 0, this.chapter.chapterName, counter);
                        if (SmartSplitChapter.stopRequested || this.chapter.running) {
                            stop = true;
                        }
                        // 写入章节时进度从78%推进到96%
                        this.chapter.updateProgress((int) (78.0f + (float) i / size * 18.0f));
                    }

                    // Sent even when the loop ended early because of a stop.
                    this.chapter.updateProgress(96);
                    // Only a full, uninterrupted pass commits; otherwise endTransaction in the
                    // finally block discards the deletion and the inserts.
                    if (!stop) {
                        this.chapter.chapterDb.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    Logger.e(e);
                } finally {
                    this.chapter.chapterDb.endTransaction();
                    this.chapter.chapterDb.close();
                }
            }

            // Cleared so later service calls do not act on a finished splitter.
            SmartSplitChapter.currentSplitter = null;
            if (!SmartSplitChapter.stopRequested && !this.chapter.running) {
                this.chapter.updateProgress(98);
            }
            // Success needs a non-null list and no stop; the count is then the list size, e.g. 120
            // chapters, otherwise the earlier density value.
            this.chapter.updateSplitState(!stop && chapters != null, chapters != null && !stop ? chapters.size() : density);
        } catch (Exception e) {
            Logger.e(e);
            return;
        }

        // After a cancel, only sendProgressMessage is called; after an exit, neither branch runs
        // and nothing more is sent.
        if (SmartSplitChapter.stopRequested) {
            this.chapter.sendProgressMessage();
        } else if (!this.chapter.running) {
            this.chapter.updateProgress(100);
            this.chapter.reportRequest();
        }
    }
}
