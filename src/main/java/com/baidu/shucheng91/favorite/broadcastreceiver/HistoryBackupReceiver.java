/*
 * Backs up the reading history to an XML file in the download directory. onReceive starts a
 * HistoryBackupTask, which calls buildBackupXml in the background to turn every history row into
 * an item element. The task writes the result to history.xml and tracks progress with query marker
 * files. escapeXml replaces XML special characters in the text columns before they are placed in
 * element content.
 */
package com.baidu.shucheng91.favorite.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.baidu.shucheng91.browser.filebrowser.FileBrowser;
import com.baidu.shucheng91.favorite.ReadingRecordDb;

/**
 * Initiate history backup task
 *
 */
public class HistoryBackupReceiver extends BroadcastReceiver {
    /**
     * Pending, success and failure marker files managed by HistoryBackupTask.
     */
    static final String pendingPath = FileBrowser.novelDownloadDir + "query.p";
    static final String successPath = FileBrowser.novelDownloadDir + "query.s";
    static final String failurePath = FileBrowser.novelDownloadDir + "query.f";
    static final String historyFile = FileBrowser.novelDownloadDir
            + "history.xml";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        (new HistoryBackupTask(this)).execute(
                new Integer[] { 0 });
    }
    /**
     * Call this from AsyncTask
     */
    final String buildBackupXml() {
        // Returns null when there are no rows. Otherwise it writes one item per row: rowid is
        // numbered from 1 in cursor order rather than read from a column, columns 0 and 8 become
        // book and chapter name, column 1 an optional content snapshot, and columns 2, 3, 5, 6 and
        // 7 numbers; column 4 is not written.
        ReadingRecordDb historyDb = new ReadingRecordDb();
        historyDb.initDatabase();
        Cursor cursor = historyDb.queryAllHistory();
        String strXmlContent = "<data>";
        int count = cursor.getCount();
        cursor.moveToFirst();
        // The empty check follows moveToFirst, so a zero-row cursor returns before any column is
        // read.
        if(count == 0){
            historyDb.closeDatabase();
            return null;
        }
        
        for (int i = 0; i<count; i++) {
            strXmlContent += "<item>";
            strXmlContent += "<rowid>";
            strXmlContent += i+1;
            strXmlContent += "</rowid>";

            strXmlContent += "<bookname>";
            // Columns 0 and 8 are trimmed without a null check, so both must be non-null in every
            // row.
            strXmlContent += escapeXml(cursor.getString(0).trim());
            strXmlContent += "</bookname>";
            
            strXmlContent += "<chaptername>";
            strXmlContent += escapeXml(cursor.getString(8).trim());
            strXmlContent += "</chaptername>";

            strXmlContent += "<contentsnap>";
            if(cursor.getString(1) != null)
                strXmlContent += escapeXml(cursor.getString(1).trim());
            strXmlContent += "</contentsnap>";
            
            strXmlContent += "<markexcursion>";
            strXmlContent += cursor.getLong(2);
            strXmlContent += "</markexcursion>";
            
            strXmlContent += "<sectoffset>";
            strXmlContent += cursor.getInt(3);
            strXmlContent += "</sectoffset>";
            
            strXmlContent += "<lastreadtimer>";
            strXmlContent += cursor.getLong(5);
            strXmlContent += "</lastreadtimer>";
                                    
            strXmlContent += "<times>";
            strXmlContent += cursor.getInt(6);
            strXmlContent += "</times>";
            
            strXmlContent += "<percent>";
            strXmlContent += cursor.getInt(7);
            strXmlContent += "</percent>";
                        
            strXmlContent += "</item>";
            cursor.moveToNext();
        }
        cursor.close(); 
        strXmlContent += "</data>";
        historyDb.closeDatabase();
        return strXmlContent;
    }

    public String escapeXml(String str) {
        // Ampersands are replaced first so the ampersands added by later replacements are not
        // escaped again; for example a<b&c becomes a<b&amp;c, then a&lt;b&amp;c.
        if (str.contains("&"))
            str = str.replaceAll("&", "&amp;");
        if (str.contains("\""))
            str = str.replaceAll("\"", "&quot;");
        if (str.contains("'"))
            str = str.replaceAll("'", "&apos;");
        if (str.contains("<"))
            str = str.replaceAll("<", "&lt;");
        if (str.contains(">"))
            str = str.replaceAll(">", "&gt;");
        return str;
    }
}
