/*
 * Runs a chapter restore off the main thread and reports its status through marker files. It
 * clears old markers, creates the pending marker, reads the whole file named by the receiver into
 * a string and hands it to restoreChapters. On success the pending marker is renamed to the
 * success marker and 1 is returned. Any exception renames it to the failure marker and returns 0.
 */
package com.baidu.shucheng91.favorite.broadcastreceiver;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

class ChapterRestoreTask 
    extends AsyncTask<Integer, Integer, Integer> {
    final ChapterRestoreReceiver receiver;
    ChapterRestoreTask(ChapterRestoreReceiver r) {
        receiver = r;
    }
    
    @Override
    protected Integer doInBackground(
            Integer... params) {
        return importChapterFile(params);
    }

    protected Integer importChapterFile(
            Integer... params) {
        String content = "";
        File p = new File(ChapterRestoreReceiver.pendingPath);
        File s = new File(ChapterRestoreReceiver.successPath);
        File f = new File(ChapterRestoreReceiver.failurePath);
        
        try {
            // Creates the marker directory, then deletes markers from an earlier run, so a stale
            // success or failure marker is not taken as this run's result.
            p.getParentFile().mkdirs();
            if(p.exists())
                p.delete();
            if(s.exists())
                s.delete();
            if(f.exists())
                f.delete();
            p.createNewFile();
            
            File fileContent = new File(receiver.filePath);
            FileInputStream inputStream = new FileInputStream(fileContent);
            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream);
            StringBuffer sb = new StringBuffer();
            // Reads in 1024-character chunks, decoding with the platform default charset of
            // InputStreamReader.
            char[] b = new char[1024];
            int n;
            while ((n = inputStreamReader.read(b)) != -1) {
                sb.append(b, 0, n);
            }
            content = sb.toString();
            receiver.restoreChapters(content);
            p.renameTo(s);
            return Integer.valueOf(1);
        } catch (Exception e) {
            // Log the exception
            e.printStackTrace();
            if (p.exists()) {
                p.renameTo(f);
            }
            return Integer.valueOf(0);
        }
    }
}
