package com.baidu.shucheng91.zone.parser;

import com.baidu.shucheng91.bookread.book.BookSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses one page of a chapter list sent as XML:
 * <pre>
 * &lt;chapters&gt;
 *   &lt;pageinfo pagenum="3" pageindex="1" recordnum="25"/&gt;
 *   &lt;chapter url="http://..." path="local/relative/path"/&gt;
 *   ...
 * &lt;/chapters&gt;
 * </pre>
 * A chapter's url may also stand as the element's text. The paging of the last page parsed is
 * kept in static fields.
 */
public class ChapterXmlParser {

    /**
     * These are static, so every parser shares them and each parse overwrites them. Read them
     * right after the parse they belong to. Reads and writes go through synchronized methods.
     */
    private static int pageNum;
    private static int pageIndex;
    private static int recordNum;

    private final BookSource[] chapters;

    /** @throws Exception when content is not such a list */
    public ChapterXmlParser(String content) throws Exception {
        this(newBuilder().parse(new InputSource(new StringReader(content))));
    }

    /** @throws Exception when the file cannot be read or is not such a list */
    public ChapterXmlParser(File file) throws Exception {
        this(newBuilder().parse(file));
    }

    private ChapterXmlParser(Document document) {
        Element root = document.getDocumentElement();
        NodeList infos = root.getElementsByTagName("pageinfo");
        if (infos.getLength() > 0) {
            Element info = (Element) infos.item(0);
            // The DOM gives "" for a missing attribute, and toInt turns that, or any non-number,
            // into 0.
            setPaging(toInt(info.getAttribute("pagenum")), toInt(info.getAttribute("pageindex")),
                    toInt(info.getAttribute("recordnum")));
        } else {
            // With no pageinfo, the paging is reset to 0 so that values from an earlier page do
            // not stay.
            setPaging(0, 0, 0);
        }
        // This search covers all descendants, not only direct children of the root.
        NodeList items = root.getElementsByTagName("chapter");
        ArrayList<BookSource> list = new ArrayList<BookSource>(items.getLength());
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            String url = item.getAttribute("url");
            // A missing url attribute reads as "", so the element text is the fallback. A chapter
            // with neither is still kept, with an empty url.
            if (url.length() == 0) {
                url = item.getTextContent() != null ? item.getTextContent().trim() : "";
            }
            BookSource source = new BookSource();
            source.setUrl(url);
            String path = item.getAttribute("path");
            // The local path is set only when the attribute is present and non-empty.
            if (path.length() > 0) {
                source.setLocalPath(path);
            }
            list.add(source);
        }
        chapters = list.toArray(new BookSource[list.size()]);
    }

    private static DocumentBuilder newBuilder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Entity references stay as nodes rather than being replaced by their text.
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder();
    }

    private static synchronized void setPaging(int num, int index, int records) {
        pageNum = num;
        pageIndex = index;
        recordNum = records;
    }

    /**
     * value is never null here, because getAttribute returns "" when the attribute is missing.
     * Blanks are trimmed, so " 25 " gives 25, and "abc" or "" gives 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public BookSource[] getChapters() {
        return chapters;
    }

    public static synchronized int getPageNum() {
        return pageNum;
    }

    public static synchronized int getPageIndex() {
        return pageIndex;
    }

    public static synchronized int getRecordNum() {
        return recordNum;
    }
}
