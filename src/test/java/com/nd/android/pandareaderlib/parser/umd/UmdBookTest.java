package com.nd.android.pandareaderlib.parser.umd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.io.ChapterPosition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.Deflater;

/**
 * Builds a UMD text book byte by byte and opens it as the file browser, the chapter list and the
 * text reader do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UmdBookTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void i8(int v) {
        out.write(v);
    }

    private void i16(int v) {
        i8(v & 0xFF);
        i8(v >> 8 & 0xFF);
    }

    private void i32(int v) {
        i16(v & 0xFFFF);
        i16(v >>> 16);
    }

    private void function(int type, byte[] data) {
        i8('#');
        i16(type);
        i8(0);
        i8(data.length + 5);
        out.write(data, 0, data.length);
    }

    private void dataBlock(byte[] data) {
        i8('$');
        i32(0x1234);
        i32(data.length + 9);
        out.write(data, 0, data.length);
    }

    private static byte[] utf16(String s) throws Exception {
        return s.getBytes("UTF-16LE");
    }

    private static byte[] le32(int... values) {
        byte[] b = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            for (int k = 0; k < 4; k++) {
                b[i * 4 + k] = (byte) (values[i] >> (8 * k));
            }
        }
        return b;
    }

    private static byte[] zlib(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] buffer = new byte[data.length + 64];
        int n = deflater.deflate(buffer);
        deflater.end();
        byte[] result = new byte[n];
        System.arraycopy(buffer, 0, result, 0, n);
        return result;
    }

    @Test
    public void opensTextBookAndReadsSecondChapter() throws Exception {
        String first = "第一章\u2029春天来了。\u2029";
        String second = "第二章\u2029夏天到了。";
        byte[] text = utf16(first + second);
        int secondOffset = utf16(first).length;

        i32(0xDE9A9B89);
        function(0x01, new byte[]{1, 0, 0});
        function(0x02, utf16("四季"));
        function(0x03, utf16("作者"));
        function(0x0B, le32(text.length));
        function(0x83, le32(1));
        dataBlock(le32(0, secondOffset));
        function(0x84, le32(2));
        ByteArrayOutputStream titles = new ByteArrayOutputStream();
        for (String title : new String[]{"第一章", "第二章"}) {
            byte[] t = utf16(title);
            titles.write(t.length);
            titles.write(t, 0, t.length);
        }
        dataBlock(titles.toByteArray());
        // Two content blocks, split inside the first chapter.
        dataBlock(zlib(java.util.Arrays.copyOfRange(text, 0, 8)));
        dataBlock(zlib(java.util.Arrays.copyOfRange(text, 8, text.length)));
        function(0x81, le32(3));
        dataBlock(le32(1, 2));
        function(0x0C, le32(out.size() + 9));

        File umd = folder.newFile("seasons.umd");
        Files.write(umd.toPath(), out.toByteArray());
        File notUmd = folder.newFile("plain.umd");
        Files.write(notUmd.toPath(), utf16("not a book"));

        // The file browser opens the chapter list only for a readable UMD file.
        assertEquals(1, UmdParser.parse(umd.getPath(), new UmdInfo()));
        assertEquals(0, UmdParser.parse(notUmd.getPath(), new UmdInfo()));
        assertEquals(1, new UmdBookParser(umd.getPath()).getType());

        UmdBook book = new UmdBook();
        assertEquals(1, UmdReader.read(umd.getPath(), book));
        assertEquals(2, book.getChapterCount());
        assertEquals("第二章", book.getChapters().get(1).getName());

        // The reader opens temp/<name>.txt at the chapter's location.
        String realPath = StoragePaths.findExistingFile("temp/seasons.txt");
        assertNotNull(realPath);
        assertTrue(new File(realPath).exists());
        ChapterPosition reader = new ChapterPosition(realPath, book.getChapterLocation(1));
        try {
            assertEquals(2, reader.getCharsetCode());
            assertEquals("第二章", reader.readText().trim());
            assertEquals("夏天到了。", reader.readText().trim());
        } finally {
            reader.close();
        }
    }
}
