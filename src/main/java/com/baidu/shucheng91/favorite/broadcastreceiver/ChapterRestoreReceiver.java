/*
 * Restores chapter lists from an XML file whose path arrives in the intent's "filePath" extra.
 * onReceive stores the context and the path on the receiver and starts a ChapterRestoreTask. That
 * task reads the file in the background and calls restoreChapters with its text, so these two
 * fields are the state the receiver and task share. Intents without the extra are ignored.
 */
package com.baidu.shucheng91.favorite.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.shucheng91.common.db.ChapterDb;
import com.baidu.shucheng91.util.AppUtils;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Restores chapter information from the XML file named in the intent
 *
 */
public class ChapterRestoreReceiver extends BroadcastReceiver {
    /**
     * Marker files for a restore that is in progress, done, or failed; the task creates the
     * pending one and renames it to one of the other two.
     */
    static final String pendingPath = AppUtils.getStorageRoot() + "/nd/pandareader/chapterInfo/cmd/addchapterInfo.p";
    static final String successPath = AppUtils.getStorageRoot() + "/nd/pandareader/chapterInfo/cmd/addchapterInfo.s";
    static final String failurePath = AppUtils.getStorageRoot() + "/nd/pandareader/chapterInfo/cmd/addchapterInfo.f";
    
    /**
     * Set on each receive and read by the task from its background thread.
     */
    String filePath = null;
    private Context context;

    @Override
    public void onReceive(Context c, Intent intent) {
        Log.i("Chapter", "Receive");
        this.context = c;
        filePath = intent.getStringExtra("filePath");
        if(filePath != null) {
            (new ChapterRestoreTask(this)).execute(
                    new Integer[] { 0 });
        }
    }

    /**
     * Call this from AsyncTask
     *
     * @throws Exception
     */
    final void restoreChapters(String filecontent) throws Exception {        
        // Each ebook element's path attribute names a book file that must exist. Each chapInfo
        // child supplies a chapter name, an offset and a percent text such as "42%"; its last
        // character is dropped before parsing, which gives 42.
        Document document = null;
        document = DocumentBuilderFactory.newInstance()
                .newDocumentBuilder().parse(
                        new InputSource(new StringReader(filecontent)));
        NodeList listWholeBook = document.getElementsByTagName("ebook");
        int wholeBookLength = listWholeBook.getLength();
        ChapterDb chapterDb = new ChapterDb();
        chapterDb.open(context);
        for (int i = 0; i < wholeBookLength; i++) {
            Element ebook = (Element) listWholeBook.item(i);
            String bookName = ebook.getAttribute("path");
            File book = new File(bookName);
            // A missing book closes the database and throws out of the method, so later books in
            // the file are not processed.
            if(!book.exists()){
                chapterDb.close();
                throw new Exception(bookName+"not exist");
            }
            chapterDb.openBook(bookName);            
            NodeList chapInfo = ebook.getElementsByTagName("chapInfo");
            int chapinfolen = chapInfo.getLength();
            for (int j = 0; j < chapinfolen; j++) {
                Element singlechapInfo = (Element) chapInfo.item(j);
                Element chapternameinfo = (Element) singlechapInfo
                        .getElementsByTagName("chaptername").item(0);
                Element offsetinfo = (Element) singlechapInfo
                        .getElementsByTagName("offset").item(0);
                Element percentinfo = (Element) singlechapInfo
                        .getElementsByTagName("percent").item(0);
                // Each of the three child elements must exist and hold text, or the dereference or
                // number parse throws and the import stops.
                String chaptername = chapternameinfo.getChildNodes()
                        .item(0).getNodeValue();
                long offset = Long.valueOf(offsetinfo.getChildNodes()
                        .item(0).getNodeValue());
                String percent = percentinfo.getChildNodes().item(0)
                        .getNodeValue();
                int percentvalue = Integer.valueOf(
                        percent.substring(0, percent.length() - 1)).intValue();
                chapterDb.addChapter(bookName, chaptername, offset, 0, null, percentvalue);
            }
            // Each book is closed after its chapters are added, before markBook is called on it
            // with null and 2.
            chapterDb.closeBook(bookName);
            chapterDb.markBook(bookName, null, 2);
        }
        chapterDb.close();
    }
}
