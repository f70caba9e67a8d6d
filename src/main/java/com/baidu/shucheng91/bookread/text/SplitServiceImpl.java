/*
 * Service-side handlers for the split service, acting on a SmartSplitChapter and on the static
 * currentSplitter and stopRequested it shares with ChapterSplitThread. start stops any running
 * splitter, resets progress and the stored split state, then starts a new worker. cancel and exit
 * both stop the splitter; exit also sets running and stops the service.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.IBinder;

import com.nd.android.pandareaderlib.util.Logger;

class SplitServiceImpl extends SplitServiceStub {
    SplitServiceImpl(SmartSplitChapter chapter) {
        super();
        this.chapter = chapter;
    }

    final SmartSplitChapter chapter;

    @Override
    public void cancel() {
        // Set before the splitter is touched, so a worker past its start sees the cancel at its
        // next check even before its splitter is published.
        SmartSplitChapter.stopRequested = true;
        if (SmartSplitChapter.currentSplitter != null) {
            SmartSplitChapter.currentSplitter.setStop(SmartSplitChapter.stopRequested);
            SmartSplitChapter.currentSplitter.setHandler(null);
            SmartSplitChapter.currentSplitter = null;
        }
    }

    @Override
    public void exit() {
        // running works as an exit flag: the worker treats it like a cancel and skips its final
        // reports.
        this.chapter.running = true;

        if (SmartSplitChapter.currentSplitter != null) {
            SmartSplitChapter.currentSplitter.setStop(this.chapter.running);
            SmartSplitChapter.currentSplitter = null;
        }

        this.chapter.stopSelf();
        Logger.debug("$$ .... SmartSplitChapter exitSplitChapter ....");
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void registerClient(SplitClient client) {
        // Replaces any earlier client; if a split is underway, the splitter's handler is attached
        // again and the current progress resent so a late client catches up.
        this.chapter.callback = client;
        if (SmartSplitChapter.currentSplitter != null) {
            SmartSplitChapter.currentSplitter.setHandler(this.chapter.callbackHandler);
            this.chapter.updateProgress(this.chapter.progress);
        }
    }

    @Override
    public void start() {
        // A start during a split first stops the old one with the same steps as cancel; the new
        // worker clears stopRequested again when it starts.
        if (SmartSplitChapter.currentSplitter != null) {
            SmartSplitChapter.stopRequested = true;
            SmartSplitChapter.currentSplitter.setStop(SmartSplitChapter.stopRequested);
            SmartSplitChapter.currentSplitter.setHandler(null);
            SmartSplitChapter.currentSplitter = null;
        }

        this.chapter.progress = 0;
        try {
            // The stored split state for this book is reset to 0 before the worker runs; a
            // database failure is only logged and the worker still starts.
            this.chapter.chapterDb.open(this.chapter);
            this.chapter.chapterDb.updateSplitState(this.chapter.absolutePath, this.chapter.chapterName, 0);
        } catch (Exception ex) {
            Logger.debug(ex);
        } finally {
            this.chapter.chapterDb.close();
        }

        this.chapter.startWorker();
        Logger.debug("$$ .... SmartSplitChapter startIdentify ....");
    }
}
