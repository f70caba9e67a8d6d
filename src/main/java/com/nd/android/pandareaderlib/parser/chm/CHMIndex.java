package com.nd.android.pandareaderlib.parser.chm;

import com.nd.android.pandareaderlib.io.IndexFileReader;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One line of a CHM table of contents (a title and the page it opens), and the reading of the
 * table-of-contents file (.hhc): a sitemap HTML page with one &lt;OBJECT type="text/sitemap"&gt;
 * per line, whose "Name" and "Local" parameters are the title and the page. The file is read as
 * bytes (ISO-8859-1); the titles are turned into text with the decode key, a charset name.
 */
public class CHMIndex {

    /** Tables of contents with up to this many lines are held in memory whole. */
    private static final int MAX_ENTRIES_IN_MEMORY = 2000;
    /**
     * A single-byte charset that maps every byte to one char, so getBytes(RAW) gives back the file
     * bytes exactly for later decoding.
     */
    private static final String RAW = "ISO-8859-1";
    /**
     * Matches a param tag's name and its value in double quotes (group 3), single quotes (group 4)
     * or unquoted (group 5); the name must come before the value.
     */
    private static final Pattern PARAM = Pattern.compile(
            "<param\\s+name\\s*=\\s*[\"']?([^\"'>\\s]*)[\"']?\\s+value\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]*))",
            Pattern.CASE_INSENSITIVE);

    private String title;
    private String url;
    private String path;
    /**
     * True for lines parsed from the .hhc file, whose title and url are raw bytes still to be
     * decoded; false for lines made from a file path.
     */
    private boolean raw;
    private String decodeKey;
    private ArrayList<CHMIndex> entries;

    /**
     * A line for a file of the book, titled with its file name.
     */
    public CHMIndex(String path) {
        this.path = path;
        this.url = path;
        // For "a/b.htm" the title is "b.htm"; a path without '/' is its own title.
        this.title = path.substring(path.lastIndexOf('/') + 1);
    }

    private CHMIndex() {
    }

    public String getTitle() {
        return unescape(decode(title));
    }

    public String getUrl() {
        return decode(url);
    }

    /**
     * The page inside the book, without anchor; null for a line that opens no page.
     */
    public String getPath() {
        if (!raw)
            return path;
        String local = decode(url);
        if (local == null || local.length() == 0)
            return null;
        // Keeps what follows the last "::", so "x.chm::/a.htm#s" gives "/a.htm" once the anchor is
        // cut.
        int sep = local.lastIndexOf("::");
        if (sep >= 0)
            local = local.substring(sep + 2);
        int anchor = local.indexOf('#');
        if (anchor >= 0)
            local = local.substring(0, anchor);
        return local.length() == 0 ? null : local;
    }

    public void setDecodeKey(String decodeKey) {
        this.decodeKey = decodeKey;
    }

    /**
     * All lines, or null when the table of contents is too long to hold and is read in windows.
     */
    public ArrayList<CHMIndex> getEntries() {
        return entries;
    }

    private String decode(String value) {
        if (value == null || !raw || decodeKey == null)
            return value;
        try {
            return new String(value.getBytes(RAW), decodeKey);
        } catch (UnsupportedEncodingException e) {
            return value;
        } catch (RuntimeException e) {
            return value;
        }
    }

    private static String unescape(String text) {
        if (text == null || text.indexOf('&') < 0)
            return text;
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = c == '&' ? text.indexOf(';', i) : -1;
            // Only entities with 1 to 9 characters between '&' and ';' are replaced, for example
            // "&#x41;" with "A"; longer ones and unknown names are copied as they stand.
            if (end > i + 1 && end - i <= 10) {
                String name = text.substring(i + 1, end);
                String value = null;
                if ("amp".equals(name))
                    value = "&";
                else if ("lt".equals(name))
                    value = "<";
                else if ("gt".equals(name))
                    value = ">";
                else if ("quot".equals(name))
                    value = "\"";
                else if ("nbsp".equals(name))
                    value = " ";
                else if (name.startsWith("#")) {
                    try {
                        int code = name.startsWith("#x") || name.startsWith("#X") ? Integer.parseInt(name.substring(2), 16)
                                : Integer.parseInt(name.substring(1));
                        // A number outside the Unicode range throws here and leaves the entity as
                        // text.
                        value = new String(Character.toChars(code));
                    } catch (RuntimeException e) {
                        value = null;
                    }
                }
                if (value != null) {
                    sb.append(value);
                    i = end + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * File offsets of the lines of the table of contents at path.
     */
    public static int[] readOffsets(String path) throws IOException {
        // The offsets are char positions in ISO-8859-1 text, which are the byte positions in the
        // file that readEntries seeks to.
        String text = readAll(path);
        String lower = text.toLowerCase(Locale.ENGLISH);
        ArrayList<Integer> list = new ArrayList<Integer>();
        int from = 0;
        int start;
        while ((start = lower.indexOf("<object", from)) >= 0) {
            int tagEnd = lower.indexOf('>', start);
            if (tagEnd < 0)
                break;
            // Only OBJECT tags whose opening tag mentions text/sitemap count as lines.
            if (lower.substring(start, tagEnd).contains("text/sitemap"))
                list.add(start);
            from = tagEnd;
        }
        int[] offsets = new int[list.size()];
        for (int i = 0; i < offsets.length; i++)
            offsets[i] = list.get(i);
        return offsets;
    }

    /**
     * The table of contents at path, with all its lines when there are few enough.
     */
    public static CHMIndex open(String path) throws IOException {
        CHMIndex index = new CHMIndex();
        index.path = path;
        int[] offsets = readOffsets(path);
        // Longer tables get no entries list; callers read them in windows with readOffsets and
        // readEntries.
        if (offsets.length <= MAX_ENTRIES_IN_MEMORY) {
            IndexFileReader reader = new IndexFileReader(path);
            try {
                // Reading starts at the first line, skipping the HTML before it.
                index.entries = offsets.length == 0 ? new ArrayList<CHMIndex>()
                        : readEntries(reader, offsets[0], offsets.length, null, 0);
            } finally {
                reader.close();
            }
        }
        return index;
    }

    /**
     * Reads up to count lines starting at file offset offset (line number first of the table).
     */
    public static ArrayList<CHMIndex> readEntries(IndexFileReader reader, int offset, int count, String decodeKey,
            int first) throws IOException {
        ArrayList<CHMIndex> result = new ArrayList<CHMIndex>();
        reader.seek(offset);
        StringBuilder text = new StringBuilder();
        byte[] buffer = new byte[8192];
        int scanned = 0;
        boolean eof = false;
        // Text is gathered from offset on; each pass looks for a whole <object>...</object> after
        // the last one handled, and reads another 8 KB only when none is complete yet.
        while (result.size() < count) {
            // Lower-casing keeps every ISO-8859-1 char one char, so positions in lower are
            // positions in text.
            String lower = text.toString().toLowerCase(Locale.ENGLISH);
            int start = lower.indexOf("<object", scanned);
            int end = start < 0 ? -1 : lower.indexOf("</object>", start);
            if (end < 0) {
                // At end of file an unfinished last object is dropped, so fewer than count lines
                // may come back.
                if (eof)
                    break;
                int n = reader.read(buffer);
                if (n <= 0)
                    eof = true;
                else
                    text.append(new String(buffer, 0, n, RAW));
                continue;
            }
            // 9 is the length of "</object>".
            scanned = end + 9;
            int tagEnd = lower.indexOf('>', start);
            if (!lower.substring(start, tagEnd).contains("text/sitemap"))
                continue;
            CHMIndex entry = parseObject(text.substring(start, end));
            entry.decodeKey = decodeKey;
            result.add(entry);
        }
        return result;
    }

    private static CHMIndex parseObject(String object) {
        CHMIndex entry = new CHMIndex();
        entry.raw = true;
        Matcher m = PARAM.matcher(object);
        while (m.find()) {
            String name = m.group(1);
            // The value of whichever quote form matched.
            String value = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
            // The first Name and the first Local win; later ones in the same object are ignored.
            if ("Name".equalsIgnoreCase(name) && entry.title == null)
                entry.title = value;
            else if ("Local".equalsIgnoreCase(name) && entry.url == null)
                entry.url = value;
        }
        // A missing Name gives an empty title; a missing Local leaves url null, and getPath then
        // returns null.
        if (entry.title == null)
            entry.title = "";
        return entry;
    }

    private static String readAll(String path) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            return new String(data, RAW);
        } finally {
            file.close();
        }
    }
}
