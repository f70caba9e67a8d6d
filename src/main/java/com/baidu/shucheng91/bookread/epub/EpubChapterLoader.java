package com.baidu.shucheng91.bookread.epub;

import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.util.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Opens an EPUB: reads META-INF/container.xml for the package file, the package's manifest, spine
 * and metadata, and the NCX table of contents (the spine when there is none). The book is unpacked
 * once under temp/&lt;book dir&gt;, where the reader opens each chapter file; chapter hrefs are
 * paths inside the archive.
 */
public class EpubChapterLoader {
    /**
     * Only one book is cached at a time; asking for another replaces it.
     */
    private static EpubChapterLoader instance;

    private final String filePath;
    private EpubBook book;
    private int currentChapter;

    private EpubChapterLoader(String filePath) {
        this.filePath = filePath;
    }

    public static EpubChapterLoader create(String filePath) {
        return new EpubChapterLoader(filePath);
    }

    /**
     * The loaded book for this path, kept until releaseInstance or another book is asked for.
     */
    public static synchronized EpubChapterLoader getInstance(String filePath) {
        // A loader whose load failed keeps a null book, so the next call for the same path tries
        // again.
        if (instance == null || !instance.filePath.equals(filePath) || instance.book == null) {
            EpubChapterLoader loader = new EpubChapterLoader(filePath);
            loader.loadBook();
            instance = loader;
        }
        return instance;
    }

    public static EpubChapterLoader load(String filePath) {
        return getInstance(filePath);
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    /**
     * The folder the book is unpacked to; it does not exist before the first load.
     */
    public static String getCachePath(String filePath) {
        return StoragePaths.resolvePath("temp/" + bookDir(filePath));
    }

    /**
     * Example: "/sdcard/Books/story.epub" gives "story_" plus the hex of the path's hash, then
     * "/". The hash keeps two books with the same file name in different folders apart. A negative
     * hash such as -1 gives "ffffffff". With dot > 0, a name like ".epub" is kept whole.
     */
    private static String bookDir(String filePath) {
        String name = filePath.substring(filePath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name + "_" + Integer.toHexString(filePath.hashCode()) + "/";
    }

    public void setCurrentChapter(int index) {
        this.currentChapter = index;
    }

    /**
     * Reads and unpacks the book. Returns null when the file is no readable EPUB.
     */
    public EpubBook loadBook() {
        // Returns the book held before when this load fails, which is null for a new loader.
        ZipFile zip = null;
        try {
            zip = new ZipFile(filePath);
            Document container = parse(zip, "META-INF/container.xml");
            Element rootFile = first(container, "rootfile");
            if (rootFile == null) {
                throw new IOException("no rootfile in " + filePath);
            }
            String opfPath = rootFile.getAttribute("full-path");
            Document opf = parse(zip, opfPath);
            // "OEBPS/content.opf" gives "OEBPS/". A package file at the root gives "", since
            // lastIndexOf returns -1.
            String opfDir = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);

            EpubBook loaded = new EpubBook(filePath);
            loaded.setOpfPath(opfPath);
            loaded.setTitle(text(first(opf, "title")));
            loaded.setAuthor(text(first(opf, "creator")));
            loaded.setPublisher(text(first(opf, "publisher")));
            loaded.setDate(text(first(opf, "date")));
            loaded.setRights(text(first(opf, "rights")));
            loaded.setIdentifier(text(first(opf, "identifier")));

            Map<String, String> manifest = new HashMap<String, String>();
            NodeList items = opf.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                // Hrefs are stored already resolved, so they compare directly with zip entry
                // names.
                manifest.put(item.getAttribute("id"), resolve(opfDir, item.getAttribute("href")));
            }
            NodeList metas = opf.getElementsByTagNameNS("*", "meta");
            for (int i = 0; i < metas.getLength(); i++) {
                Element meta = (Element) metas.item(i);
                if ("cover".equals(meta.getAttribute("name"))) {
                    // The meta content is a manifest id. The cover is null when no item has that
                    // id.
                    loaded.setCover(manifest.get(meta.getAttribute("content")));
                }
            }

            List<EpubChapter> chapters = new ArrayList<EpubChapter>();
            Element spine = first(opf, "spine");
            String ncxPath = spine == null ? null : manifest.get(spine.getAttribute("toc"));
            // The NCX is used only when the spine names one that is in the archive. When there is
            // none, or it yields no entries, the spine order is used instead.
            if (ncxPath != null && zip.getEntry(ncxPath) != null) {
                Document ncx = parse(zip, ncxPath);
                Element navMap = first(ncx, "navMap");
                if (navMap != null) {
                    // NCX links are relative to the NCX's own folder, not to the package file's.
                    addNavPoints(navMap, 1, ncxPath.substring(0, ncxPath.lastIndexOf('/') + 1), chapters);
                }
            }
            if (chapters.isEmpty()) {
                NodeList refs = opf.getElementsByTagNameNS("*", "itemref");
                for (int i = 0; i < refs.getLength(); i++) {
                    String href = manifest.get(((Element) refs.item(i)).getAttribute("idref"));
                    if (href != null) {
                        // The title is the file name: "OEBPS/Text/ch01.xhtml" gives "ch01.xhtml".
                        chapters.add(chapter(href.substring(href.lastIndexOf('/') + 1), href, 1));
                    }
                }
            }
            loaded.setChapters(chapters);

            File dir = new File(getCachePath(filePath));
            loaded.setRootDir(dir.getAbsolutePath());
            // A folder that already holds the package file counts as unpacked and is reused as it
            // is.
            if (!new File(dir, opfPath).exists()) {
                unpack(zip, dir);
            }
            // Set only after unpacking succeeds, so a failed unpack leaves the earlier value.
            book = loaded;
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }
        return book;
    }

    /**
     * Walks direct children only, to keep document order and depth; top-level points get depth 1.
     * A point without content adds no entry, but its children are still walked.
     */
    private static void addNavPoints(Element parent, int depth, String baseDir, List<EpubChapter> chapters) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && "navPoint".equals(localName(child))) {
                Element point = (Element) child;
                // first searches all descendants in document order. A point's own label and
                // content precede its nested points, so these find the point's own.
                Element content = first(point, "content");
                EpubChapter chapter = null;
                if (content != null) {
                    chapter = chapter(text(first(point, "text")), resolve(baseDir, content.getAttribute("src")), depth);
                    chapters.add(chapter);
                }
                int count = chapters.size();
                addNavPoints(point, depth + 1, baseDir, chapters);
                // A chapter with nested points has children: the contents list shows it folded.
                if (chapter != null && chapters.size() > count) {
                    chapter.setExpanded(true);
                }
            }
        }
    }

    private static EpubChapter chapter(String title, String href, int depth) {
        EpubChapter chapter = new EpubChapter();
        chapter.setTitle(title == null ? "" : title);
        chapter.setHref(href);
        chapter.setDepth(depth);
        return chapter;
    }

    public String getBookDir() {
        return bookDir(filePath);
    }

    public String getBasePath() {
        return getBookDir();
    }

    public int getChapterCount() {
        return book == null || book.getChapters() == null ? 0 : book.getChapters().size();
    }

    /**
     * The chapter at index, or null outside the list.
     */
    public EpubChapter getChapter(int index) {
        // index in range implies book and its list are not null.
        return index >= 0 && index < getChapterCount() ? book.getChapters().get(index) : null;
    }

    /**
     * The next entry that opens another file than the one at index; the chapter count when there
     * is none.
     */
    public int getNextChapterIndex(int index) {
        EpubChapter current = getChapter(index);
        int next = index + 1;
        // Example: with hrefs [a, a, b], index 0 gives 2 and index 2 gives 3. An index outside the
        // list gives index + 1.
        while (current != null && next < getChapterCount()
                && getChapter(next).getHref().equals(current.getHref())) {
            next++;
        }
        return next;
    }

    /**
     * The first entry of the file before the one at index; -1 when there is none.
     */
    public int getPrevChapterIndex(int index) {
        EpubChapter current = getChapter(index);
        int prev = index - 1;
        // Example: with hrefs [a, a, b, b, c], index 4 gives 2 and index 2 gives 0. Hrefs are
        // compared whole, fragment included.
        while (current != null && prev >= 0 && getChapter(prev).getHref().equals(current.getHref())) {
            prev--;
        }
        EpubChapter target = getChapter(prev);
        while (target != null && prev > 0 && getChapter(prev - 1).getHref().equals(target.getHref())) {
            prev--;
        }
        return prev;
    }

    private static void unpack(ZipFile zip, File dir) throws IOException {
        // The trailing separator stops a sibling folder sharing the prefix from matching: "/t/a"
        // would otherwise accept "/t/ab/x".
        String root = dir.getCanonicalPath() + File.separator;
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            File target = new File(dir, entry.getName());
            // Entries whose canonical path falls outside the book folder, such as "../x", are
            // skipped, so nothing is written outside it.
            if (!target.getCanonicalPath().startsWith(root)) {
                continue;
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            // Archives may list files without entries for their folders.
            target.getParentFile().mkdirs();
            InputStream in = new BufferedInputStream(zip.getInputStream(entry));
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        }
    }

    private static Document parse(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            // A missing entry makes loadBook give up on the whole book.
            throw new IOException("missing " + name);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed by every getElementsByTagNameNS("*", ...) lookup here, which match local names in
        // any namespace.
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // DTDs named by NCX files are not fetched.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Applies to every external entity, in every file parsed here. Each one reads as
                // empty input.
                return new InputSource(new ByteArrayInputStream(new byte[0]));
            }
        });
        InputStream in = zip.getInputStream(entry);
        try {
            return builder.parse(in);
        } finally {
            in.close();
        }
    }

    private static Element first(Node node, String localName) {
        NodeList list = node instanceof Document ? ((Document) node).getElementsByTagNameNS("*", localName)
                : ((Element) node).getElementsByTagNameNS("*", localName);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    private static String localName(Node node) {
        // Falls back to the qualified name, such as "ncx:navPoint", which then does not match.
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private static String text(Element element) {
        // Null for a missing element; otherwise trimmed.
        return element == null ? null : element.getTextContent().trim();
    }

    /**
     * A link relative to baseDir as a path inside the archive, "../" steps and %-escapes undone.
     */
    private static String resolve(String baseDir, String href) {
        try {
            // '+' is escaped first because URLDecoder turns it into a space: "a+b%20c.xhtml" gives
            // "a+b c.xhtml". A malformed escape, as in "100%.xhtml", throws, and the href is then
            // used undecoded.
            href = URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            Logger.e(e);
        }
        List<String> parts = new ArrayList<String>();
        // Example: "OEBPS/Text/" with "../Images/c.jpg" gives "OEBPS/Images/c.jpg". A ".." at the
        // top is dropped, and empty or "." parts vanish, so "/a//./b" gives "a/b".
        for (String part : (baseDir + href).split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (!part.isEmpty() && !part.equals(".")) {
                parts.add(part);
            }
        }
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            if (path.length() > 0) {
                path.append('/');
            }
            path.append(part);
        }
        return path.toString();
    }
}
