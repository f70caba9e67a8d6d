package com.nd.android.pandareaderlib.parser.ndb;

import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.io.NdbReader;
import com.nd.android.pandareaderlib.io.TextDecoder;
import com.nd.android.pandareaderlib.parser.ndb.layer.BookInfo;
import com.nd.android.pandareaderlib.parser.ndb.layer.DocumentSettings;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.parser.ndb.layer.NamedValue;
import com.nd.android.pandareaderlib.parser.ndb.layer.RootLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.SectionEntry;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextLayer;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An open NDB book (book, magazine or comic) and its header. All numbers are little-endian; a
 * string is a short byte count and the bytes, encrypted with the header key as the layer strings
 * are with theirs.
 *
 * <pre>
 * "NDB1"
 * int    type (1 book of text chapters, 2 comic, 3 magazine)
 * int    key
 * string header (what the book is: two files of the same book have the same header)
 * string title, author, publisher, language, description, isbn
 * short  page width, page height
 * short  space before and after a paragraph
 * short  section count, then per section: string name, short level, short first page
 * short  page count, then per page: int offset of its page record (see RootLayer)
 * </pre>
 *
 * A book's chapters are its sections; on opening, their text is written to "temp/NAME.txt",
 * which the text reader shows, with the offsets of the chapters in it.
 */
public class NdbManager {

    private static final String SIGNATURE = "NDB1";
    private static final HashMap<String, NdbManager> cache = new HashMap<String, NdbManager>();
    private static NdbManager instance;

    private final String path;
    private final NdbReader reader;
    private boolean valid;
    private int type;
    private int key;
    private String header;
    private final BookInfo bookInfo = new BookInfo();
    private final DocumentSettings settings = new DocumentSettings();
    private final List<SectionEntry> sections = new ArrayList<SectionEntry>();
    private int[] pageOffsets = new int[0];

    private NdbManager(String path, NdbReader reader) {
        this.path = path;
        this.reader = reader;
    }

    /**
     * The book at path, read again only after clearCache; null when the file cannot be opened.
     * It also becomes the book that the parse thread reads.
     */
    public static synchronized NdbManager open(String path) {
        NdbManager manager = cache.get(path);
        if (manager == null) {
            NdbReader reader = NdbReader.open(path);
            if (reader == null)
                return null;
            manager = new NdbManager(path, reader);
            // Any failure in reading the header or writing the text leaves the book cached but not
            // valid, and open still returns it.
            try {
                manager.readHeader();
                // Only type 1 gets a text file and chapter offsets; other types leave the
                // settings' offsets and name unset.
                if (manager.type == 1)
                    manager.writeText();
                manager.valid = true;
            } catch (Exception e) {
                Logger.e(e);
                manager.valid = false;
            }
            cache.put(path, manager);
        }
        // Set even for a cached or invalid book, so getInstance and the parse thread follow the
        // last open.
        instance = manager;
        NdbTaskRunner.open(path);
        return manager;
    }

    /**
     * The book opened last.
     */
    public static synchronized NdbManager getInstance() {
        // Null before the first open and after clearCache.
        return instance;
    }

    /**
     * Forgets the books read so far, so that the next open reads the file again.
     */
    public static synchronized void clearCache() {
        // Closes each reader; managers handed out earlier keep a closed reader.
        for (NdbManager manager : cache.values())
            manager.close();
        cache.clear();
        instance = null;
    }

    /**
     * Closes the books and stops the parse thread.
     */
    public static synchronized void release() {
        clearCache();
        NdbTaskRunner.release();
    }

    private void close() {
        try {
            reader.close();
        } catch (IOException e) {
            Logger.e(e);
        }
    }

    private void readHeader() throws IOException {
        byte[] signature = new byte[4];
        reader.seek(0);
        reader.readFully(signature);
        // ISO-8859-1 maps each byte to one char, so the four bytes are compared exactly.
        if (!SIGNATURE.equals(new String(signature, "ISO-8859-1")))
            throw new NdbException("not an ndb file: " + path);
        type = reader.readInt();
        // The key must be read before the first string, since readString decrypts with it.
        key = reader.readInt();
        header = readString();
        bookInfo.setTitle(readString());
        // Read into locals because the file order is title, author, publisher, language,
        // description, isbn, and both bookInfo and settings take these four.
        String author = readString();
        String publisher = readString();
        String language = readString();
        bookInfo.setDescription(readString());
        String isbn = readString();
        bookInfo.setAuthor(author);
        bookInfo.setPublisher(publisher);
        bookInfo.setLanguage(language);
        bookInfo.setIsbn(isbn);
        settings.setAuthor(author);
        settings.setPublisher(publisher);
        settings.setLanguage(language);
        settings.setIsbn(isbn);
        bookInfo.setPageWidth(reader.readShort());
        bookInfo.setPageHeight(reader.readShort());
        // Java evaluates arguments left to right: the first short is the space before a paragraph,
        // the second the space after.
        settings.setSpacing(reader.readShort(), reader.readShort());
        int sectionCount = reader.readShort();
        for (int i = 0; i < sectionCount; i++) {
            String name = readString();
            SectionEntry section = new SectionEntry();
            section.level = reader.readShort();
            section.page = reader.readShort();
            sections.add(section);
            settings.getItems().add(new NamedValue(name, i));
        }
        // Masked so the count reads as 0 to 65535.
        int pageCount = reader.readShort() & 0xFFFF;
        pageOffsets = new int[pageCount];
        for (int i = 0; i < pageCount; i++)
            pageOffsets[i] = reader.readInt();
        bookInfo.setPageCount((short) pageCount);
        // A section's offset is that of its first page record; -1 when its page lies outside the
        // page table.
        for (SectionEntry section : sections)
            section.offset = section.page >= 0 && section.page < pageCount ? pageOffsets[section.page] : -1;
    }

    private String readString() throws IOException {
        // The byte count is unsigned, 0 to 65535; a count of 0 reads no bytes.
        byte[] data = new byte[reader.readShort() & 0xFFFF];
        reader.readFully(data);
        return TextDecoder.decode(BitmapUtils.decrypt(data, key));
    }

    /**
     * Writes the text of each chapter, one paragraph a line, to temp/NAME.txt (UTF-8 with a byte
     * order mark) and sets the chapter offsets (counted after the mark, one more than chapters:
     * the last is the end) and the file as the settings' name.
     */
    private void writeText() throws IOException {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last extension is replaced, and a name starting with a dot keeps it: "a.b.ndb"
        // gives "a.b.txt", ".ndb" gives ".ndb.txt".
        name = (dot > 0 ? name.substring(0, dot) : name) + ".txt";
        String target = StoragePaths.getReadablePath("/temp/" + name, new File(path).length() * 2);
        File file = new File(target);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        int[] offsets = new int[sections.size() + 1];
        OutputStream out = new FileOutputStream(file);
        try {
            // The byte order mark is not counted in written, so every offset counts from just
            // after it.
            out.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
            int written = 0;
            for (int i = 0; i < sections.size(); i++) {
                offsets[i] = written;
                // A chapter runs from its first page up to the next chapter's first page; if that
                // is not greater, the chapter has no text and its offset equals the next one.
                int first = Math.max(sections.get(i).page, 0);
                int end = i + 1 < sections.size() ? sections.get(i + 1).page : pageOffsets.length;
                for (int page = first; page < end && page < pageOffsets.length; page++) {
                    // Parsed lazily so page pictures are skipped, and released once its text is
                    // taken.
                    RootLayer root = new RootLayer(pageOffsets[page]);
                    root.parse(reader, 0, true);
                    StringBuilder text = new StringBuilder();
                    appendText(root.getChildren(), text);
                    root.release();
                    // Offsets count UTF-8 bytes, not chars: "章\n" adds 4.
                    byte[] bytes = text.toString().getBytes("UTF-8");
                    out.write(bytes);
                    written += bytes.length;
                }
            }
            // The closing entry is the text's total length, so chapter i spans offsets[i] to
            // offsets[i + 1].
            offsets[sections.size()] = written;
        } finally {
            out.close();
        }
        // Reached only when every page was written; after a failure the offsets and name are not
        // set.
        settings.setOffsets(offsets);
        settings.setName(file.getAbsolutePath());
    }

    /**
     * Depth first: a layer's text comes before the text of its children.
     */
    private static void appendText(List<Layer> layers, StringBuilder text) {
        if (layers == null)
            return;
        for (Layer layer : layers) {
            if (layer instanceof TextLayer && ((TextLayer) layer).getText() != null)
                text.append(((TextLayer) layer).getText()).append('\n');
            appendText(layer.getChildren(), text);
        }
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * What book this is; two files of the same book have the same header.
     */
    public String getHeader() {
        return header;
    }

    /**
     * 1 book of text chapters, 2 comic, 3 magazine.
     */
    public int getType() {
        return type;
    }

    /**
     * The chapters (names and offsets) and the file that holds the book's text.
     */
    public DocumentSettings getSettings() {
        return settings;
    }

    public DocumentSettings getDocumentSettings() {
        return settings;
    }

    public NdbReader getReader() {
        return reader;
    }
}
