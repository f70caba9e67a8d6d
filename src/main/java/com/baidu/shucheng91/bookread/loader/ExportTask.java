/*
 * Runs one export as an AsyncTask: onPrepare on the main thread, then onExecute and the file sync
 * in the background, then the manager reset and onComplete back on the main thread.
 */
package com.baidu.shucheng91.bookread.loader;

import android.os.AsyncTask;

class ExportTask extends AsyncTask {
    final ExportManager manager;
    final ExportListener listener;

    ExportTask(ExportManager manager, ExportListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doExport((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        finishExport((Integer) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPrepare();
        }
    }

    protected Integer doExport(String... params) {
        if (listener != null) {
            listener.onExecute();
        }
        // When shouldExport is false, only onExecute runs in the background.
        if (manager.shouldExport) {
            BookSync.syncBookFiles(manager.actionConfig, manager.outputPath, manager.ndlInfo, manager.files);
        }
        // The result is always null; finishExport passes it on but does not read it.
        return null;
    }


    protected void finishExport(Integer integer) {
        super.onPostExecute(integer);
        // reset runs before onComplete, so the listener already sees the cleared settings.
        manager.reset();
        if (listener != null) {
            listener.onComplete();
        }
    }
}
