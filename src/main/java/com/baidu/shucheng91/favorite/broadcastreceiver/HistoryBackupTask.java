/*
 * Writes the history backup off the main thread. backupHistory creates the download directory if
 * needed and the pending marker, builds the XML through the receiver, writes it to history.xml and
 * renames pending to success, returning 1. Any exception renames pending to failure and returns 0.
 * handleResult receives the result on the main thread and has an empty body.
 */
package com.baidu.shucheng91.favorite.broadcastreceiver;

import android.os.AsyncTask;

import com.baidu.shucheng91.browser.filebrowser.FileBrowser;

import java.io.File;
import java.io.FileOutputStream;

class HistoryBackupTask 
    extends AsyncTask<Integer, Integer, Integer> {
    
    final HistoryBackupReceiver receiver;
    HistoryBackupTask(HistoryBackupReceiver r) {
        receiver = r;
    }

    @Override
    protected Integer doInBackground(
            Integer... params) {
        return backupHistory(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    protected Integer backupHistory(
            Integer... params) {
        File p_file = new File(HistoryBackupReceiver.pendingPath);
        try {
            File tempFile = new File(FileBrowser.novelDownloadDir);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            p_file.createNewFile();
            // When history is empty this is null, so getBytes throws and the run ends with the
            // failure marker and result 0.
            String backupContent = receiver.buildBackupXml();

            File historyFile = new File(HistoryBackupReceiver.historyFile);
            FileOutputStream outStream = new FileOutputStream(historyFile);
            // getBytes encodes with the platform default charset.
            outStream.write(backupContent.getBytes());
            outStream.flush();
            outStream.close();

            // History is processed successfully, rename `pending` file to `success`
            File s_file = new File(HistoryBackupReceiver.successPath);
            p_file.renameTo(s_file);
            return Integer.valueOf(1);
        } catch (Exception e) {
            // Mark the query file as failure
            File f_file = new File(HistoryBackupReceiver.failurePath);
            if(p_file.exists())
                p_file.renameTo(f_file);
            return Integer.valueOf(0);
        }
    }
    
    protected void handleResult(Integer result) {
    }
}
