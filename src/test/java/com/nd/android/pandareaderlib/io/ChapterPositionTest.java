package com.nd.android.pandareaderlib.io;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * The text file reader under the reader: charset detection, paragraphs in each charset, offsets.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterPositionTest {
    private static final byte[] NONE = {};
    private static final byte[] UTF8_BOM = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
    private static final byte[] LE_BOM = {(byte) 0xFF, (byte) 0xFE};
    private static final byte[] BE_BOM = {(byte) 0xFE, (byte) 0xFF};
    /**
     * This text mixes a \r\n line end, \n line ends, an empty paragraph and a last line with no
     * newline.
     */
    private static final String TEXT = "第1章 甲\r\n乙乙乙\n\n丙\n末";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void detectsTheCharsetFromTheFirstBytes() throws Exception {
        // Charset codes as the tests below use them: 1 GBK, 3 UTF-8, 2 UTF-16LE, 4 UTF-16BE. A
        // byte order mark decides the code before any other test.
        assertEquals(3, ChapterPosition.fromBytes(UTF8_BOM));
        assertEquals(2, ChapterPosition.fromBytes(LE_BOM));
        assertEquals(4, ChapterPosition.fromBytes(BE_BOM));
        assertEquals(3, ChapterPosition.fromBytes("甲乙 abc".getBytes("UTF-8")));
        // GBK bytes of Chinese text are not valid UTF-8, so detection falls back to 1.
        assertEquals(1, ChapterPosition.fromBytes("甲乙 abc".getBytes("GBK")));
        // A character cut off by the end of the block read still counts as UTF-8.
        assertEquals(3, ChapterPosition.fromBytes(Arrays.copyOf("甲乙".getBytes("UTF-8"), 4)));
        // Null bytes fall back to GBK instead of throwing. Code 0 also names GBK.
        assertEquals(1, ChapterPosition.fromBytes(null));
        assertEquals("GBK", ChapterPosition.toText(0));
        assertEquals("UTF-16BE", ChapterPosition.toText(4));
    }

    @Test
    public void readsParagraphsInEachCharset() throws Exception {
        // Each row holds the byte order mark written, the encoding of the text and the expected
        // charset code. The row with no mark and UTF-8 text relies on byte detection alone.
        Object[][] files = {{NONE, "GBK", 1}, {NONE, "UTF-8", 3}, {UTF8_BOM, "UTF-8", 3},
                {LE_BOM, "UTF-16LE", 2}, {BE_BOM, "UTF-16BE", 4}};
        for (Object[] file : files) {
            ChapterPosition source = new ChapterPosition(write((byte[]) file[0], TEXT, (String) file[1]), 0);
            List<String> paragraphs = new ArrayList<String>();
            for (String text = source.readText(); text != null; text = source.readText()) {
                // A byte order mark can reach the first paragraph as U+FEFF, so it is blanked.
                // Trimming drops the line ends before comparing.
                paragraphs.add(text.replace('\uFEFF', ' ').trim());
            }
            assertEquals((String) file[1], file[2], source.getCharsetCode());
            assertEquals((String) file[1], Arrays.asList("第1章 甲", "乙乙乙", "", "丙", "末"), paragraphs);
            source.close();
        }
    }

    @Test
    public void mapsOffsetsToParagraphsAndCharacters() throws Exception {
        for (String charset : new String[]{"GBK", "UTF-16LE"}) {
            byte[] bom = charset.equals("GBK") ? NONE : LE_BOM;
            ChapterPosition source = new ChapterPosition(write(bom, TEXT, charset), 0);
            source.readText();
            long second = source.getOffset();
            source.readText();
            long third = source.getOffset();

            // Seeking into the middle of a paragraph with true snaps back to the paragraph's
            // start.
            source.seek(second + 3, true);
            assertEquals(charset, second, source.getOffset());
            source.seek(third, false);
            // After a seek to the third paragraph, retreat moves back exactly one paragraph.
            source.retreat();
            assertEquals(charset, second, source.getOffset());
            // "乙乙乙\n" is 4 characters in both charsets, although it is 7 bytes in GBK and 8 in
            // UTF-16LE.
            assertEquals(charset, 4, source.getCharOffset(second, third));
            assertEquals(charset, "乙乙乙", source.getText(second, third).trim());
            source.close();
        }
    }

    @Test
    public void readsHtmlAsTextAtItsFileOffsets() throws Exception {
        // Head, script and comment content are dropped. Entities are decoded, br and block ends
        // become newlines, and runs of spaces collapse to one.
        String html = "<html><head><title>One</title><style>p{}</style></head><body>\n"
                + "<script>var a = '<p>x</p>';</script>\n<p>Fish &amp; chips&#33; &lt;b&gt;</p>"
                + "<div>Line one<br/>Line  <b>two</b>\n</div><!-- <p>note</p> --><p>&nbsp;甲&#x4E59;</p></body></html>";
        File file = folder.newFile("page.html");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(html.getBytes("UTF-8"));
        }
        ChapterPosition source = new ChapterPosition(file.getPath(), 0);
        ChapterData first = source.readData(-1L);
        assertEquals("Fish & chips! <b>\n", first.getText());
        // getTime(i) gives the file byte offset of text character i. Character 5 is the '&'
        // decoded from "&amp;", so it maps to that entity's offset.
        assertEquals(bytes(html, "Fish"), first.getTime(0));
        assertEquals(bytes(html, "&amp;"), first.getTime(5));
        long second = source.getOffset();
        assertEquals(bytes(html, "Line one"), second);
        List<String> rest = new ArrayList<String>();
        for (String text = source.readText(); text != null; text = source.readText()) {
            rest.add(text);
        }
        assertEquals(Arrays.asList("Line one\n", "Line two\n", " 甲乙\n"), rest);
        source.seek(bytes(html, "&#x4E59;"), true);
        // The seek snaps to the start of " 甲乙\n". Character 2, 乙, maps back to its numeric entity.
        assertEquals(bytes(html, "&#x4E59;"), source.readData(-1L).getTime(2));

        source.seek(bytes(html, "two"), true);
        // The br splits "Line one" from "Line two", so a seek into "two" lands on the start of
        // "Line  <b>".
        assertEquals(bytes(html, "Line  <b>"), source.getOffset());
        source.retreat();
        assertEquals(second, source.getOffset());
        // "Fish & chips! <b>\n" is 18 characters, whatever its byte length in the page.
        assertEquals(18, source.getCharOffset(0, second));
        assertEquals("Line one\nLine two\n", source.getText(second, bytes(html, "</div>")));
        source.close();
    }

    /**
     * Byte offset of the first occurrence of part in the UTF-8 page. A part that does not occur
     * makes substring throw.
     */
    private static long bytes(String html, String part) throws Exception {
        return html.substring(0, html.indexOf(part)).getBytes("UTF-8").length;
    }

    @Test
    public void missingAndEmptyFiles() throws Exception {
        // A missing file has no reader and length 0, and readText throws instead of returning
        // null. An empty file returns null.
        ChapterPosition missing = new ChapterPosition(new File(folder.getRoot(), "none.txt").getPath(), 0);
        assertNull(missing.getReader());
        assertEquals(0, missing.getLength());
        try {
            missing.readText();
            fail();
        } catch (FileNotFoundException expected) {
        }
        ChapterPosition empty = new ChapterPosition(write(NONE, "", "GBK"), 0);
        assertNull(empty.readText());
        assertEquals(0, empty.getLength());
    }

    private String write(byte[] bom, String text, String charset) throws Exception {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bom);
            out.write(text.getBytes(charset));
        }
        return file.getPath();
    }
}
