package com.nd.android.pandareaderlib.io;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A chapter text file read paragraph by paragraph from a byte offset. The file is opened on first
 * use (or by load); its charset is detected then from the first bytes. An HTML file (.htm, .html,
 * .xhtml: HTML books, EPUB and CHM pages) is read as its text: tags are dropped, the content of
 * head, script and style too, entities are decoded, and block elements and br end paragraphs.
 * Offsets stay byte offsets in the file, each character at the offset of its source.
 */
public class ChapterPosition extends ChapterSource {
    /**
     * Charset names by charset code: 1 GBK, 2 UTF-16LE, 3 UTF-8, 4 UTF-16BE, 5 Big5. Code 0, not
     * detected, reads as GBK.
     */
    public static final String[] ENCODINGS = {"GBK", "GBK", "UTF-16LE", "UTF-8", "UTF-16BE", "Big5"};

    /**
     * Only this many leading bytes decide the charset. A UTF-8 sequence cut at this edge still
     * passes.
     */
    private static final int HEAD_SIZE = 4096;

    private static final Set<String> BLOCKS = new HashSet<String>(Arrays.asList("p", "div", "br", "h1",
            "h2", "h3", "h4", "h5", "h6", "li", "ul", "ol", "dl", "dt", "dd", "tr", "table", "hr", "pre",
            "blockquote", "section", "article", "header", "footer", "body", "html"));
    private static final Set<String> HIDDEN = new HashSet<String>(Arrays.asList("head", "script", "style"));
    private static final String[][] ENTITIES = {{"amp", "&"}, {"lt", "<"}, {"gt", ">"}, {"quot", "\""},
            {"apos", "'"}, {"nbsp", " "}, {"mdash", "\u2014"}, {"ndash", "\u2013"}, {"hellip", "\u2026"},
            {"lsquo", "\u2018"}, {"rsquo", "\u2019"}, {"ldquo", "\u201C"}, {"rdquo", "\u201D"},
            {"middot", "\u00B7"}};

    private final String path;
    private long startOffset;
    private BufferedRandomAccessFile file;
    private int charsetCode;
    private long length;
    /**
     * The paragraphs of an HTML file, null for a text file; htmlOffset is then the read position.
     */
    private List<HtmlParagraph> html;
    private long htmlOffset;

    /**
     * One paragraph of an HTML file: its text ending with a line break, and the file offset of
     * each character with one more entry, the offset of the next paragraph (or the file length).
     * The first paragraph starts at offset 0, each next one at its first character.
     */
    private static final class HtmlParagraph {
        final StringBuilder text = new StringBuilder();
        long[] at = new long[16];
        long start;

        void add(char c, long offset) {
            // Keeps at least one slot past the last character, because parseHtml writes the
            // closing offset at at[text.length()].
            if (text.length() + 1 >= at.length) {
                at = Arrays.copyOf(at, at.length * 2);
            }
            at[text.length()] = offset;
            text.append(c);
        }
    }

    public ChapterPosition(String path, long offset) {
        this.path = path;
        this.startOffset = offset;
    }

    /**
     * Charset code of a block of text: from its byte order mark, else UTF-8 when the bytes are
     * valid UTF-8, else GBK.
     */
    public static int fromBytes(byte[] data) {
        if (data == null) {
            // No data reads as GBK.
            return 1;
        }
        if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF) {
            return 3;
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE) {
            return 2;
        }
        if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF) {
            return 4;
        }
        // An empty or all-ASCII block is valid UTF-8, so it gives code 3.
        return isUtf8(data) ? 3 : 1;
    }

    /**
     * Charset name of a charset code.
     */
    public static String toText(int charsetCode) {
        // Codes out of range, 0 and negatives included, give GBK.
        return charsetCode > 0 && charsetCode < ENCODINGS.length ? ENCODINGS[charsetCode] : ENCODINGS[0];
    }

    // A sequence cut off by the end of the block still counts as valid.
    private static boolean isUtf8(byte[] data) {
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xff;
            int follow;
            if (b < 0x80) {
                follow = 0;
            } else if (b >= 0xC2 && b <= 0xDF) {
                follow = 1;
            } else if (b >= 0xE0 && b <= 0xEF) {
                follow = 2;
            } else if (b >= 0xF0 && b <= 0xF4) {
                follow = 3;
            } else {
                return false;
            }
            for (int k = 1; k <= follow; k++) {
                if (i + k >= data.length) {
                    return true;
                }
                if ((data[i + k] & 0xC0) != 0x80) {
                    return false;
                }
            }
            i += follow + 1;
        }
        return true;
    }

    /**
     * Opens the file, detects its charset and moves to the offset given at construction.
     */
    public synchronized void load() throws IOException {
        // Closing first stores the current offset in startOffset, so a reload resumes where
        // reading stood.
        close();
        byte[] head;
        RandomAccessFile raw = new RandomAccessFile(path, "r");
        try {
            head = new byte[(int) Math.min(HEAD_SIZE, raw.length())];
            raw.readFully(head);
        } finally {
            raw.close();
        }
        charsetCode = fromBytes(head);
        file = new BufferedRandomAccessFile(path, "r");
        length = file.getFileLength();
        file.seek(startOffset);
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".htm") || lower.endsWith(".html") || lower.endsWith(".xhtml")) {
            // The whole HTML file is held in memory, and its length must fit an int.
            byte[] bytes = new byte[(int) length];
            RandomAccessFile all = new RandomAccessFile(path, "r");
            try {
                all.readFully(bytes);
            } finally {
                all.close();
            }
            // A byte order mark decodes to U+FEFF, which parseHtml drops.
            html = parseHtml(new String(bytes, toText(charsetCode)), charsetCode, length);
            // The offset is clamped to 0 to length.
            htmlOffset = Math.max(0, Math.min(startOffset, length));
        }
    }

    // Bytes a character takes in the charset; a surrogate pair counts on each of its halves.
    private static int byteCount(char c, int charsetCode) {
        // Every UTF-16 unit is 2 bytes, so a surrogate pair totals 4.
        if (charsetCode == 2 || charsetCode == 4) {
            return 2;
        }
        if (c < 0x80) {
            return 1;
        }
        if (charsetCode == 3) {
            // Each surrogate half counts 2, so a pair totals the 4 bytes UTF-8 uses.
            return c < 0x800 || Character.isSurrogate(c) ? 2 : 3;
        }
        // In GBK and Big5, every non-ASCII character counts as 2 bytes.
        return 2;
    }

    /**
     * Splits the text of an HTML page into paragraphs. Runs of white space count as one space,
     * dropped at the start and end of a paragraph.
     */
    private static List<HtmlParagraph> parseHtml(String s, int charsetCode, long length) {
        List<HtmlParagraph> paragraphs = new ArrayList<HtmlParagraph>();
        HtmlParagraph p = new HtmlParagraph();
        String hidden = null;
        long offset = 0;
        // Offset just after the last kept character. The closing line break of a paragraph takes
        // it.
        long end = 0;
        // Offset of the first character of a pending white-space run, or -1 when there is none.
        long space = -1;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int next = i + 1;
            if (c == '<') {
                if (s.startsWith("<!--", i)) {
                    int close = s.indexOf("-->", i + 4);
                    next = close < 0 ? s.length() : close + 3;
                } else {
                    int close = s.indexOf('>', i);
                    next = close < 0 ? s.length() : close + 1;
                    // A tag with no closing '>' runs to the end of the text.
                    String tag = s.substring(i + 1, close < 0 ? s.length() : close).trim();
                    boolean closing = tag.startsWith("/");
                    int n = closing ? 1 : 0;
                    while (n < tag.length() && Character.isLetterOrDigit(tag.charAt(n))) {
                        n++;
                    }
                    String name = tag.substring(closing ? 1 : 0, n).toLowerCase(Locale.US);
                    if (hidden != null) {
                        // Everything up to the matching closing tag is skipped, nested tags
                        // included.
                        if (closing && name.equals(hidden)) {
                            hidden = null;
                        }
                    } else if (!closing && HIDDEN.contains(name) && !tag.endsWith("/")) {
                        hidden = name;
                    } else if (BLOCKS.contains(name) && p.text.length() > 0) {
                        p.add('\n', end);
                        paragraphs.add(p);
                        p = new HtmlParagraph();
                    }
                }
            } else if (hidden == null) {
                String text = String.valueOf(c);
                if (c == '&') {
                    int semi = s.indexOf(';', i);
                    // Only a ';' within 10 characters makes an entity. Otherwise the '&' is kept
                    // as it is.
                    String entity = semi > i && semi - i <= 10 ? decodeEntity(s.substring(i + 1, semi)) : null;
                    if (entity != null) {
                        text = entity;
                        next = semi + 1;
                    }
                }
                // A byte order mark is dropped without starting a white-space run.
                if (c != '&' && Character.isWhitespace(c) || c == '\uFEFF') {
                    if (space < 0 && c != '\uFEFF') {
                        space = offset;
                    }
                } else {
                    // A pending space is kept only between characters of a paragraph, at the
                    // offset where the run began. Leading and trailing runs are lost.
                    if (space >= 0 && p.text.length() > 0) {
                        p.add(' ', space);
                    }
                    space = -1;
                    for (int k = 0; k < text.length(); k++) {
                        // All characters of an entity share the offset of its '&'.
                        p.add(text.charAt(k), offset);
                    }
                }
            }
            // The offset moves over every source character consumed, tags and entities included:
            // "&amp;" in UTF-8 moves it by 5.
            for (int k = i; k < next; k++) {
                offset += byteCount(s.charAt(k), charsetCode);
            }
            // White space, tags and hidden text never move end, so a closing break sits right
            // after the visible text.
            if (hidden == null && c != '<' && space < 0) {
                end = offset;
            }
            i = next;
        }
        if (p.text.length() > 0) {
            p.add('\n', end);
            paragraphs.add(p);
        }
        for (int k = 0; k < paragraphs.size(); k++) {
            HtmlParagraph paragraph = paragraphs.get(k);
            // The first paragraph starts at 0, so offsets in leading markup fall into it.
            paragraph.start = k == 0 ? 0 : paragraph.at[0];
            // The break's slot gets the next paragraph's first offset, which readData then moves
            // to.
            paragraph.at[paragraph.text.length()] = k + 1 < paragraphs.size() ? paragraphs.get(k + 1).at[0] : length;
        }
        return paragraphs;
    }

    // The text of an entity's name (what stands between '&' and ';'), or null if it is not one.
    private static String decodeEntity(String name) {
        try {
            if (name.startsWith("#x") || name.startsWith("#X")) {
                return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            }
            if (name.startsWith("#")) {
                return new String(Character.toChars(Integer.parseInt(name.substring(1))));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (String[] entity : ENTITIES) {
            if (entity[0].equals(name)) {
                return entity[1];
            }
        }
        return null;
    }

    // Index of the paragraph holding offset, -1 when there is none.
    private int paragraphAt(long offset) {
        // The search relies on paragraph starts rising in list order.
        int low = 0;
        int high = html.size() - 1;
        int found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (html.get(mid).start <= offset) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }

    // The characters of the HTML file from offset start up to end (excluded).
    private String htmlText(long start, long end) {
        StringBuilder out = new StringBuilder();
        for (HtmlParagraph p : html) {
            for (int k = 0; k < p.text.length(); k++) {
                // Every paragraph is scanned, and line breaks in range are included.
                if (p.at[k] >= start && p.at[k] < end) {
                    out.append(p.text.charAt(k));
                }
            }
        }
        return out.toString();
    }

    private BufferedRandomAccessFile open() throws IOException {
        if (file == null) {
            load();
        }
        return file;
    }

    /**
     * The open file, or null when it cannot be opened.
     */
    @Override
    public synchronized BufferedRandomAccessFile getReader() {
        try {
            return open();
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized int getCharsetCode() {
        if (file == null) {
            getReader();
        }
        return charsetCode;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public synchronized long getOffset() {
        if (file == null) {
            return startOffset;
        }
        return html != null ? htmlOffset : file.getFilePointer();
    }

    @Override
    public synchronized long getLength() {
        if (file == null) {
            getReader();
        }
        return length;
    }

    @Override
    public synchronized void seek(long offset, boolean toParagraphStart) throws IOException {
        BufferedRandomAccessFile f = open();
        if (offset < 0) {
            offset = 0;
        }
        if (offset > length) {
            offset = length;
        }
        if (html != null) {
            int k = paragraphAt(offset);
            // Without toParagraphStart, the offset is kept as given. readData starts from the
            // first character at or after it.
            htmlOffset = toParagraphStart && k >= 0 ? html.get(k).start : offset;
            return;
        }
        f.seek(offset);
        // At 0 or at the end there is no paragraph start to search for.
        if (offset == 0 || offset >= length) {
            return;
        }
        if (toParagraphStart) {
            if (charsetCode == 2 || charsetCode == 4) {
                // A UTF-16 line break is found only from a position on a character boundary.
                offset -= offset & 1;
                f.seek(offset);
            }
            if (!isParagraphStart(offset)) {
                long start = f.findPreviousLineStart(charsetCode);
                f.seek(start);
            } else {
                f.seek(offset);
            }
        } else {
            f.seek(toCharBoundary(offset));
        }
    }

    // True when the bytes just before offset are a line break in the file's charset.
    private boolean isParagraphStart(long offset) throws IOException {
        byte[] prev = new byte[2];
        // At offset 1 only one byte exists. It lands in prev[1], which the default case checks.
        int n = (int) Math.min(2, offset);
        file.seek(offset - n);
        file.read(prev, 2 - n, n);
        file.seek(offset);
        switch (charsetCode) {
            case 2:
                return n == 2 && prev[0] == '\n' && prev[1] == 0;
            case 4:
                return n == 2 && prev[0] == 0 && prev[1] == '\n';
            default:
                return prev[1] == '\n';
        }
    }

    private long toCharBoundary(long offset) throws IOException {
        if (charsetCode == 2 || charsetCode == 4) {
            // An odd offset rounds up to the next even one.
            return offset + (offset & 1);
        }
        if (charsetCode == 3) {
            byte[] b = new byte[1];
            long pos = offset;
            // UTF-8 continuation bytes look like 10xxxxxx; a character starts at the next byte
            // that does not.
            while (pos < length) {
                file.seek(pos);
                // A failed read also ends the scan.
                if (file.read(b, 0, 1) != 1 || (b[0] & 0xC0) != 0x80) {
                    break;
                }
                pos++;
            }
            return pos;
        }
        return offset;
    }

    /**
     * The text between two offsets of the file (the end excluded), as a note or a quote shows it.
     */
    public synchronized String getText(long startOffset, long endOffset) {
        try {
            if (open() != null && html != null) {
                return htmlText(startOffset, endOffset);
            }
            return file.readLineBetween(charsetCode, startOffset, endOffset);
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public synchronized void advance() throws IOException {
        if (open() != null && html != null) {
            // The paragraph is read and dropped. Reading moves htmlOffset to the next paragraph.
            readData(-1L);
            return;
        }
        file.readLineRecord(charsetCode, -1L);
    }

    @Override
    public synchronized void retreat() throws IOException {
        BufferedRandomAccessFile f = open();
        if (html != null) {
            // Looking from htmlOffset - 1 steps to the previous paragraph from a paragraph start,
            // and to the current one's start from inside it.
            int k = htmlOffset > 0 ? paragraphAt(htmlOffset - 1) : -1;
            htmlOffset = k < 0 ? 0 : html.get(k).start;
            return;
        }
        if (f.getFilePointer() <= 0) {
            return;
        }
        // At the first paragraph the scan stops at offset 0, before any byte order mark, so that
        // stepping back always ends.
        f.findPreviousLineStart(charsetCode);
    }

    /**
     * Reads the paragraph at the current offset. The result carries the paragraph text (null at
     * the end of the file) and its start offset. limit is the offset the paragraph is expected to
     * end at, or -1.
     */
    public synchronized ChapterData readData(long limit) throws IOException {
        if (open() != null && html != null) {
            ChapterData data = new ChapterData();
            data.setType(charsetCode);
            data.setTime(htmlOffset);
            int k = paragraphAt(htmlOffset);
            // Past the end the text stays null.
            if (k < 0 || htmlOffset >= length) {
                return data;
            }
            // From an offset inside the paragraph, only the rest of it is read.
            HtmlParagraph p = html.get(k);
            int from = 0;
            // The scan stops before the closing break, so at least the break is read.
            while (from < p.text.length() - 1 && p.at[from] < htmlOffset) {
                from++;
            }
            int[] byteOffsets = new int[p.text.length() - from + 1];
            for (int i = 0; i < byteOffsets.length; i++) {
                // Offsets count from the first character read. The last entry is where the next
                // paragraph starts.
                byteOffsets[i] = (int) (p.at[from + i] - p.at[from]);
            }
            data.setTime(p.at[from]);
            data.setText(p.text.substring(from));
            data.setByteOffsets(byteOffsets);
            htmlOffset = p.at[p.text.length()];
            return data;
        }
        return file.readLineRecord(charsetCode, limit);
    }

    @Override
    public synchronized String readText() throws IOException {
        return readData(-1L).getText();
    }

    /**
     * Number of characters in the bytes from fromOffset up to toOffset. The read position is kept.
     */
    public synchronized int getCharOffset(long fromOffset, long toOffset) throws IOException {
        BufferedRandomAccessFile f = open();
        if (toOffset <= fromOffset) {
            return 0;
        }
        if (html != null) {
            return htmlText(fromOffset, toOffset).length();
        }
        long pos = f.getFilePointer();
        // The range must fit an int-sized buffer.
        byte[] bytes = new byte[(int) (toOffset - fromOffset)];
        f.seek(fromOffset);
        int n = f.read(bytes, 0, bytes.length);
        f.seek(pos);
        if (n <= 0) {
            return 0;
        }
        try {
            return new String(bytes, 0, n, toText(charsetCode)).length();
        } catch (UnsupportedEncodingException e) {
            // An unknown charset counts one character per byte.
            return n;
        }
    }

    @Override
    public synchronized void close() {
        if (file != null) {
            // The offset must be saved before html is cleared, since getOffset reads htmlOffset
            // while the file is open.
            startOffset = getOffset();
            html = null;
            try {
                file.close();
            } catch (IOException e) {
                // nothing more to release
            }
            file = null;
        }
    }
}
