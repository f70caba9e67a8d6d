package com.baidu.shucheng91.browser.compressfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nd.android.pandareaderlib.d.b.StoragePaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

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
 * Lists and extracts the entries of a zip file and of a RAR file as the archive browser does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompressFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A device whose external storage has room for the app's folder. */
    @Before
    public void setUp() {
        new File(StoragePaths.externalRoot + StoragePaths.getAppDir()).mkdirs();
        ShadowStatFs.registerStats(StoragePaths.externalRoot, 1000, 1000, 1000);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void listsAndExtractsZipEntriesWithGbkNames() throws Exception {
        File file = folder.newFile("books.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file), Charset.forName("GBK"));
        for (String[] entry : new String[][] { { "a.txt", "first" }, { "dir/书.txt", "第二本" } }) {
            out.putNextEntry(new ZipEntry(entry[0]));
            out.write(entry[1].getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();

        ZipCompressFile zip = new ZipCompressFile(file.getAbsolutePath());
        assertTrue(zip.isOpen());
        assertEquals(Arrays.asList("a.txt", "dir/书.txt"), zip.getEntryNames());
        String extracted = zip.extractEntry("dir/书.txt", true);
        assertTrue(extracted, extracted.endsWith("/temp/dir/书.txt"));
        assertEquals("第二本", read(extracted));
        assertNull(zip.extractEntry("../a.txt", true));
        zip.close();
    }

    /** A RAR 4 archive of stored files, written as the format describes. */
    private static byte[] rar(String[][] files) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { 'R', 'a', 'r', '!', 0x1A, 0x07, 0x00 });
        block(out, new byte[] { 0x73, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0 });
        for (String[] f : files) {
            byte[] name = f[0].getBytes("ISO-8859-1");
            byte[] data = f[1].getBytes("UTF-8");
            CRC32 crc = new CRC32();
            crc.update(data);
            ByteArrayOutputStream h = new ByteArrayOutputStream();
            h.write(0x74);
            le(h, 0x8000, 2);
            le(h, 32 + name.length, 2);
            le(h, data.length, 4);
            le(h, data.length, 4);
            h.write(0);
            le(h, (int) crc.getValue(), 4);
            le(h, 0x21000000, 4);
            h.write(20);
            h.write(0x30);
            le(h, name.length, 2);
            le(h, 0x20, 4);
            h.write(name);
            block(out, h.toByteArray());
            out.write(data);
        }
        block(out, new byte[] { 0x7B, 0x00, 0x40, 0x07, 0x00 });
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++)
            out.write(value >>> (8 * i));
    }

    /** A block: the low 16 bits of the CRC32 of the rest of the block, then the rest. */
    private static void block(ByteArrayOutputStream out, byte[] rest) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(rest);
        le(out, (int) crc.getValue(), 2);
        out.write(rest);
    }

    @Test
    public void listsAndExtractsRarEntries() throws Exception {
        File file = folder.newFile("books.rar");
        Files.write(file.toPath(), rar(new String[][] { { "one.txt", "Hello rar\n" }, { "sub\\two.htm", "<p>two</p>" } }));

        RarCompressFile archive = new RarCompressFile(file.getAbsolutePath());
        assertEquals(Arrays.asList("one.txt", "sub\\two.htm"), archive.getEntryNames());
        String extracted = archive.extractEntry("sub\\two.htm", true);
        assertTrue(extracted, extracted.endsWith("/temp/sub/two.htm"));
        assertEquals("<p>two</p>", read(extracted));
        assertNull(archive.extractEntry("..\\one.txt", true));
        assertNull(archive.extractEntry("missing.txt", true));
    }
}
