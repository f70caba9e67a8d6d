/*
 * Export listener that shows the waiting indicator and marks the file loaded when the export
 * starts. It ignores onExecute, and on completion hides the indicator and finishes the reader.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.bookread.loader.ExportListener;

class ReaderCallback implements ExportListener {
    final TextViewerActivity activity;

    ReaderCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepare() {
        activity.showWaitingWithFlag(true, 0);
        activity.onFileLoaded(true);
        activity.jumpPageShown = false;
    }

    @Override
    public void onExecute() {
    }

    @Override
    public void onComplete() {
        activity.hideWaiting();
        activity.finishReader();
    }
}
