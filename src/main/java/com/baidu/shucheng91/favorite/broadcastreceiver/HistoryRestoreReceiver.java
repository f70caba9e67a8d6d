/*
 * Restores reading history from its XML backup. onReceive starts a HistoryRestoreTask, and
 * restoreHistory turns each item element of the given text into a HistoryEntry that is passed to
 * ReadingRecordDb.saveBookmark. history.xml here is the same path the backup receiver writes.
 */
package com.baidu.shucheng91.favorite.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.shucheng91.browser.filebrowser.FileBrowser;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.HistoryEntry;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Restores the reading history from its XML backup
 *
 */
public class HistoryRestoreReceiver extends BroadcastReceiver {
    /**
     * Pending, success and failure markers for a restore, kept in the same directory as the
     * backup.
     */
    static final String pendingPath = FileBrowser.novelDownloadDir
            + "addhistory.p";
    static final String successPath = FileBrowser.novelDownloadDir
            + "addhistory.s";
    static final String failurePath = FileBrowser.novelDownloadDir
            + "addhistory.f";
    static final String historyFile = FileBrowser.novelDownloadDir
            + "history.xml";

    @Override
    public void onReceive(Context context, Intent intent) {
        (new HistoryRestoreTask(this)).execute(
                new Integer[] { 0 });
    }

    /**
     * Call this from AsyncTask
     *
     * @throws IOException
     */
    final void restoreHistory(String fileContent)
            throws IOException, ParserConfigurationException, SAXException {
        // Reads the nine child tags of each item in a fixed order keyed 0 to 8 and maps the text
        // of each one to a HistoryEntry setter.
        Document document = null;
        document = DocumentBuilderFactory.newInstance()
                .newDocumentBuilder()
                .parse(new InputSource(new StringReader(fileContent)));

        NodeList listWholeBook = document.getElementsByTagName("item");
        int wholeBookLength = listWholeBook.getLength();
        ReadingRecordDb historyDb = new ReadingRecordDb();
        historyDb.initDatabase();
        for (int i = 0; i < wholeBookLength; i++) {
            HistoryEntry newEntry = new HistoryEntry();
            Element ebook = (Element) listWholeBook.item(i);
            NodeList singleChapterNodes = null;
            // The first switch picks which tag to read for this key and the second stores its
            // value, so the keys must stay aligned between the two switches.
            for (int key = 0; key < 9; key++) {
                switch (key) {
                case 0:
                    singleChapterNodes = ebook.getElementsByTagName("rowid");
                    break;
                case 1:
                    singleChapterNodes = ebook.getElementsByTagName("bookname");
                    break;
                case 2:
                    singleChapterNodes = ebook
                            .getElementsByTagName("chaptername");
                    break;
                case 3:
                    singleChapterNodes = ebook
                            .getElementsByTagName("contentsnap");
                    break;
                case 4:
                    singleChapterNodes = ebook
                            .getElementsByTagName("markexcursion");
                    break;
                case 5:
                    singleChapterNodes = ebook
                            .getElementsByTagName("sectoffset");
                    break;
                case 6:
                    singleChapterNodes = ebook
                            .getElementsByTagName("lastreadtimer");
                    break;
                case 7:
                    singleChapterNodes = ebook.getElementsByTagName("times");
                    break;
                case 8:
                    singleChapterNodes = ebook.getElementsByTagName("percent");
                    break;
                }

                // All nine tags must be present in every item; a missing tag leaves a null
                // element, and the dereference throws out of the method.
                Element singleChapterNode = (Element) singleChapterNodes.item(0);
                NodeList childnodes = singleChapterNode.getChildNodes();
                String value = "";
                // An empty element has no text child; the exception from dereferencing it is
                // swallowed, and the value stays the empty string.
                try {
                    value = childnodes.item(0).getNodeValue();
                } catch (Exception e) {

                }

                // Key 0, rowid, is read but not stored. Values land by position, not by name:
                // chaptername goes to the cover URL, markexcursion to last read time, sectoffset
                // to pages, lastreadtimer to create time, times to snapshot, and percent to count.
                switch (key) {
                case 1:
                    newEntry.setName(value);
                    break;
                case 2:
                    newEntry.setCoverUrl(value);
                    break;
                case 3:
                    newEntry.setDescription(value);
                    break;
                case 4:
                    // Keys 4, 5, 6 and 8 must hold valid numbers; an empty or non-numeric value
                    // throws NumberFormatException, which stops the loop before later items are
                    // saved.
                    newEntry.setLastReadTime(Long.valueOf(value).longValue());
                    break;
                case 5:
                    newEntry.setPages(Integer.parseInt(value));
                    break;
                case 6:
                    newEntry.setCreateTime(Long.parseLong(value));
                    break;
                case 7:
                    newEntry.setSnapshot(value);
                    break;
                case 8:
                    newEntry.setCount(Integer.parseInt(value));
                    break;
                }
            }// for key

            // Each item is saved as soon as it is built, so items before a failing one have
            // already been passed to saveBookmark.
            historyDb.saveBookmark(newEntry);
        }// for i
    }

}
