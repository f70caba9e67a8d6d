package com.nd.android.pandareaderlib.parser.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.shucheng91.TestDevice;
import com.nd.android.pandareaderlib.io.IndexFileReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Reads books/tiny.chm, made with a CHM compiler (LZX-compressed content): two pages, a.htm
 * (3366 bytes of repeated lines) and sub/b.htm, and the table of contents toc.hhc.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChmBookTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * CHMFile opens a path, so the resource is copied into a temporary file first.
     */
    private String copyBook() throws Exception {
        File file = folder.newFile("tiny.chm");
        InputStream in = getClass().getResourceAsStream("/books/tiny.chm");
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        out.close();
        in.close();
        return file.getAbsolutePath();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), Charset.forName("UTF-8"));
    }

    @Test
    public void decompressesThePagesAndReadsIndexWindows() throws Exception {
        CHMFile book = CHMFile.open(copyBook());
        String indexPath = book.getIndexPath();
        IndexFileReader reader = new IndexFileReader(indexPath);
        // Five entries are asked for from the second index offset, and only one remains there.
        ArrayList<CHMIndex> window = CHMIndex.readEntries(reader, CHMIndex.readOffsets(indexPath)[1], 5, "UTF-8", 1);
        reader.close();
        assertEquals(1, window.size());
        assertEquals("Two & more", window.get(0).getTitle());
        assertEquals("sub/b.htm", window.get(0).getPath());

        // a.htm spans LZX blocks; names may start with '/'; a missing page gives null.
        String page = read(book.extractEntry("a.htm"));
        // a.htm's 3366 characters only come back whole if decompression carries across LZX block
        // boundaries.
        assertEquals(3366, page.length());
        assertTrue(page.contains("Line 0 of chapter one") && page.contains("Line 59 of chapter one"));
        assertTrue(read(book.extractEntry("/sub/b.htm")).contains("Chapter two &amp; end."));
        // A name not in the book gives null rather than an exception.
        assertNull(book.extractEntry("missing.htm"));
    }

    @Test
    public void listsPagesAndExportsTheFilesOfTheGivenEndings() throws Exception {
        CHMFile book = CHMFile.open(copyBook());
        ArrayList<CHMIndex> pages = book.listEntries(new EntryFilter() {
            @Override
            public boolean accept(String fileName) {
                return fileName.endsWith(".htm");
            }
        });
        assertEquals(2, pages.size());
        // Listed paths keep their leading '/'. The title is the bare file name without the
        // directory.
        assertEquals("/a.htm", pages.get(0).getPath());
        assertEquals("b.htm", pages.get(1).getTitle());

        // Files whose names end with an image ending are exported beside the extracted page, in
        // the same directory tree, when any page is extracted.
        book.setImageEndings(new String[] { "b.htm" });
        String first = book.extractEntry("a.htm");
        File exported = new File(new File(first).getParentFile(), "sub/b.htm");
        assertTrue(read(exported.getPath()).endsWith("Chapter two &amp; end.</p></body></html>"));
    }

    @Test
    public void refusesAFileThatIsNoChm() throws Exception {
        File file = folder.newFile("fake.chm");
        Files.write(file.toPath(), "ITSF is not enough".getBytes("UTF-8"));
        // A file that starts with the "ITSF" signature but is too short is still refused, with
        // null.
        assertNull(CHMFile.open(file.getAbsolutePath()));
    }
}
