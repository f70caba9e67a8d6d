/*
 * Feeds the saved history file to the receiver off the UI thread, tracking progress with a marker
 * file. The pending marker is created first, then the history file is read into one string and
 * passed to the receiver. After that the marker is renamed to the success path. Any exception
 * instead renames the marker, if it exists, to the failure path.
 */
package com.baidu.shucheng91.favorite.broadcastreceiver;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

class HistoryRestoreTask extends AsyncTask<Integer, Integer, Integer> {

    final HistoryRestoreReceiver receiver;

    HistoryRestoreTask(HistoryRestoreReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // Returns 1 when every step completed and 0 when any step threw.
        return restoreHistory(params);
    }

    protected Integer restoreHistory(Integer... params) {
        File f = new File(HistoryRestoreReceiver.pendingPath);
        try {
            f.createNewFile();
            File f2 = new File(HistoryRestoreReceiver.historyFile);
            FileInputStream fis = new FileInputStream(f2);
            InputStreamReader rd = new InputStreamReader(fis);
            StringBuffer context = new StringBuffer();
            char[] buf = new char[1024];
            int length = 0;
            // Reads up to 1024 chars per pass and appends only the count actually read, stopping
            // when read returns -1 at end of stream.
            while ((length = rd.read(buf)) != -1) {
                context.append(buf, 0, length);
            }

            receiver.restoreHistory(context.toString());

            File f3 = new File(HistoryRestoreReceiver.successPath);
            f.renameTo(f3);

        } catch (Exception e) {

            File f3 = new File(HistoryRestoreReceiver.failurePath);
            if (f.exists()) {
                f.renameTo(f3);
            }

            return (0);
        }

        return (1);
    }

}
