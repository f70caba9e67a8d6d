package com.nd.android.pandareaderlib.parser.umd;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.shucheng91.TestDevice;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.Deflater;

/**
 * Builds UMD text books byte by byte and reads them as the file browser and the chapter list do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UmdBookTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writer of UMD records: little-endian numbers, '#' function records and '$' data blocks. */
    private static class Out extends ByteArrayOutputStream {
        void i16(int v) {
            // write keeps only the low 8 bits, so v >> 8 needs no mask.
            write(v);
            write(v >> 8);
        }

        void i32(int v) {
            i16(v);
            i16(v >>> 16);
        }

        void function(int type, byte[] data) {
            write('#');
            i16(type);
            write(0);
            // The length byte counts the 5 header bytes too: '#', the type, the zero byte and
            // itself. Only one byte is written, so data must stay under 251 bytes.
            write(data.length + 5);
            write(data, 0, data.length);
        }

        void dataBlock(byte[] data) {
            write('$');
            i32(0x1234);
            // The length counts the 9 header bytes: '$' and the two 32-bit fields.
            i32(data.length + 9);
            write(data, 0, data.length);
        }
    }

    private static byte[] utf16(String s) throws Exception {
        return s.getBytes("UTF-16LE");
    }

    private static byte[] le32(int... values) {
        Out out = new Out();
        for (int v : values) {
            out.i32(v);
        }
        return out.toByteArray();
    }

    private static byte[] zlib(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] buffer = new byte[data.length + 64];
        // A single deflate call; the output is cut to the n bytes produced.
        int n = deflater.deflate(buffer);
        deflater.end();
        return Arrays.copyOf(buffer, n);
    }

    /**
     * A text book "四季" of two chapters, "第一章" (春天来了。) and "第二章" (夏天到了。), whose text
     * is split over two content blocks inside a character of the first chapter.
     */
    public static byte[] seasons() throws Exception {
        String first = "第一章\u2029春天来了。\u2029";
        byte[] text = utf16(first + "第二章\u2029夏天到了。");
        Out out = new Out();
        out.i32(0xDE9A9B89);
        out.function(0x01, new byte[] { 1, 0, 0 });
        out.function(0x02, utf16("四季"));
        out.function(0x03, utf16("作者"));
        out.function(0x0B, le32(text.length));
        out.function(0x83, le32(1));
        // Chapter starts in UTF-16 text bytes: 0, then the first chapter's 10 characters × 2 = 20.
        out.dataBlock(le32(0, utf16(first).length));
        out.function(0x84, le32(2));
        ByteArrayOutputStream titles = new ByteArrayOutputStream();
        for (String title : new String[] { "第一章", "第二章" }) {
            byte[] t = utf16(title);
            // Each title is prefixed by its byte length in one byte, 6 for three characters.
            titles.write(t.length);
            titles.write(t, 0, t.length);
        }
        out.dataBlock(titles.toByteArray());
        // Byte 7 falls in the middle of the fourth UTF-16 character, so the reader must join the
        // blocks before decoding.
        out.dataBlock(zlib(Arrays.copyOfRange(text, 0, 7)));
        out.dataBlock(zlib(Arrays.copyOfRange(text, 7, text.length)));
        out.function(0x81, le32(3));
        out.dataBlock(le32(1, 2));
        // The value is the final file size: the bytes so far plus the 9 this record adds (5 header
        // bytes and 4 data bytes).
        out.function(0x0C, le32(out.size() + 9));
        return out.toByteArray();
    }

    @Test
    public void joinsTheContentBlocksAndTellsFilesThatAreNoUmd() throws Exception {
        File umd = folder.newFile("seasons.umd");
        Files.write(umd.toPath(), seasons());
        File notUmd = folder.newFile("plain.umd");
        Files.write(notUmd.toPath(), utf16("not a book"));

        // A file without the UMD layout parses to 0.
        assertEquals(0, UmdParser.parse(notUmd.getPath(), new UmdInfo()));
        UmdBook book = new UmdBook();
        assertEquals(1, UmdReader.read(umd.getPath(), book));
        // Chapters start at their byte offsets in the text file, after its byte order mark.
        assertEquals(22, book.getChapterLocation(1));
        String text = new String(Files.readAllBytes(new File(StoragePaths.findExistingFile("temp/seasons.txt")).toPath()),
                "UTF-16LE");
        // Each U+2029 paragraph separator is written as \n.
        assertEquals("\uFEFF第一章\n春天来了。\n第二章\n夏天到了。", text);
    }
}
