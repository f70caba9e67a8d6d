package com.baidu.shucheng91.browser.compressfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.baidu.shucheng91.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The archive rules the archive browser rests on: entry names, paths kept inside temp/, and files
 * that are no archive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompressFileTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsGbkNamesAndKeepsEntriesInsideTemp() throws Exception {
        File file = folder.newFile("books.zip");
        // Names are stored in GBK, so "dir/书.txt" reads back only if GBK is used to decode them.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file), Charset.forName("GBK"));
        out.putNextEntry(new ZipEntry("dir/书.txt"));
        out.write("第二本".getBytes("UTF-8"));
        out.closeEntry();
        out.close();

        ZipCompressFile zip = (ZipCompressFile) CompressFileFactory.createCompressFile(file.getAbsolutePath());
        assertEquals(Arrays.asList("dir/书.txt"), zip.getEntryNames());
        // Both extract calls return null for a name leaving temp/ with ../, so nothing is written
        // outside it.
        assertNull(zip.extractEntry("../书.txt", true));
        assertNull(zip.extractEntryAt("../书.txt", 0));

        File rar = folder.newFile("books.rar");
        Files.write(rar.toPath(), rar(new String[][] { { "one.txt", "Hello rar\n" } }));
        CompressFile archive = CompressFileFactory.createCompressFile(rar.getAbsolutePath());
        // The RAR reader refuses a name climbing out with a backslash as well, and returns null
        // for a name not in the archive.
        assertNull(archive.extractEntry("..\\one.txt", true));
        assertNull(archive.extractEntry("missing.txt", true));
    }

    @Test
    public void opensNoFileThatIsNoArchive() throws Exception {
        File text = folder.newFile("fake.zip");
        Files.write(text.toPath(), "just text".getBytes("UTF-8"));
        assertNull(CompressFileFactory.createCompressFile(text.getAbsolutePath()));
        // A zip's magic with no zip behind it
        File broken = folder.newFile("broken.zip");
        // The four magic bytes alone, then zeros, with no entries after them.
        Files.write(broken.toPath(), new byte[] { 'P', 'K', 3, 4, 0, 0, 0, 0 });
        assertNull(CompressFileFactory.createCompressFile(broken.getAbsolutePath()));
        // A path with no file behind it also gives null.
        assertNull(CompressFileFactory.createCompressFile(new File(folder.getRoot(), "none.rar").getAbsolutePath()));
    }

    /** A RAR 4 archive of stored files, written as the format describes. */
    static byte[] rar(String[][] files) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { 'R', 'a', 'r', '!', 0x1A, 0x07, 0x00 });
        // Every header goes through block(), which puts the header's CRC in front of it.
        block(out, new byte[] { 0x73, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0 });
        for (String[] f : files) {
            // One byte per character, so for an ASCII name name.length is its character count.
            byte[] name = f[0].getBytes("ISO-8859-1");
            byte[] data = f[1].getBytes("UTF-8");
            CRC32 crc = new CRC32();
            crc.update(data);
            ByteArrayOutputStream h = new ByteArrayOutputStream();
            h.write(0x74);
            le(h, 0x8000, 2);
            // The header writes 30 bytes before the name, plus 2 CRC bytes from block(), so
            // "one.txt" gives 39.
            le(h, 32 + name.length, 2);
            le(h, data.length, 4);
            le(h, data.length, 4);
            h.write(0);
            // The CRC covers the file's data, not its header.
            le(h, (int) crc.getValue(), 4);
            le(h, 0x21000000, 4);
            h.write(20);
            h.write(0x30);
            le(h, name.length, 2);
            le(h, 0x20, 4);
            h.write(name);
            block(out, h.toByteArray());
            // The data follows its header unchanged.
            out.write(data);
        }
        block(out, new byte[] { 0x7B, 0x00, 0x40, 0x07, 0x00 });
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        // Low byte first; write() keeps only the low 8 bits, so 0x1234 over 2 bytes gives 0x34,
        // 0x12.
        for (int i = 0; i < bytes; i++)
            out.write(value >>> (8 * i));
    }

    /** A block: the low 16 bits of the CRC32 of the rest of the block, then the rest. */
    private static void block(ByteArrayOutputStream out, byte[] rest) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(rest);
        // getValue() is a long; the cast keeps the low 32 bits, of which only the low 16 are
        // written.
        le(out, (int) crc.getValue(), 2);
        out.write(rest);
    }
}
