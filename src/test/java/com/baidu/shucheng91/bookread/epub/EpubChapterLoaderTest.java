package com.baidu.shucheng91.bookread.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.shucheng91.TestDevice;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips small EPUB books and reads their chapter rules: nesting, stepping by file, broken books.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpubChapterLoaderTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Called after each test because loading goes through a single EpubChapterLoader instance,
        // so the next test starts with no book loaded.
        EpubChapterLoader.releaseInstance();
    }

    static void put(ZipOutputStream zip, String name, String content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        // Entries are written as UTF-8 bytes, so the Chinese and ASCII text below are stored the
        // same way.
        zip.write(content.getBytes("UTF-8"));
        zip.closeEntry();
    }

    /** A book of two chapter files; the first has a part that starts at an anchor inside it. */
    static File writeTale(File epub) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub));
        // The mimetype entry is written first, as EPUB containers have it.
        put(zip, "mimetype", "application/epub+zip");
        // The rootfile path decides the base folder: every href in content.opf is resolved against
        // "OEBPS/".
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>"
                + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>");
        // The spine names two files (c1, c2), while the NCX below has three entries, two of them
        // in one.html.
        put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?>"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Tale</dc:title></metadata>"
                + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"text/one.html\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"text/two.html\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        // The NCX names a DTD on the web, which must not be fetched.
        put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?>"
                + "<!DOCTYPE ncx PUBLIC \"-//NISO//DTD ncx 2005-1//EN\" \"http://www.daisy.org/z3986/2005/ncx-2005-1.dtd\">"
                + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
                + "<navPoint id=\"p1\" playOrder=\"1\"><navLabel><text>One</text></navLabel><content src=\"text/one.html\"/>"
                + "<navPoint id=\"p2\" playOrder=\"2\"><navLabel><text>One, part two</text></navLabel>"
                + "<content src=\"text/one.html#part2\"/></navPoint></navPoint>"
                + "<navPoint id=\"p3\" playOrder=\"3\"><navLabel><text>Two</text></navLabel><content src=\"text/two.html\"/>"
                + "</navPoint></navMap></ncx>");
        // "First chapter" and "Second chapter" are the texts ReadEpubBookTest looks for on the
        // reader's page.
        put(zip, "OEBPS/text/one.html", "<html><body><p>First chapter</p></body></html>");
        put(zip, "OEBPS/text/two.html", "<html><body><p>Second chapter</p></body></html>");
        // Closing writes the zip's central directory; the file cannot be read as a zip without it.
        zip.close();
        return epub;
    }

    @Test
    public void nestsChaptersAndStepsByFile() throws Exception {
        EpubChapterLoader loader = EpubChapterLoader.load(writeTale(folder.newFile("tale.epub")).getPath());
        // The part inside chapter one is its child; the list shows "One" folded.
        assertEquals(2, loader.getChapter(1).getDepth());
        assertTrue(loader.getChapter(0).isExpanded());
        assertFalse(loader.getChapter(2).isExpanded());
        // The part's href loses its "#part2" anchor and gains the OPF folder:
        // "text/one.html#part2" becomes "OEBPS/text/one.html".
        assertEquals("OEBPS/text/one.html", loader.getChapter(1).getHref());
        // The reader steps by file: the part in the same file is passed over.
        assertEquals(2, loader.getNextChapterIndex(0));
        assertEquals(0, loader.getPrevChapterIndex(2));
        // Stepping past the last chapter gives an index for which getChapter returns null.
        assertNull(loader.getChapter(loader.getNextChapterIndex(2)));
    }

    @Test
    public void hasNoChaptersInABrokenFile() throws Exception {
        File broken = folder.newFile("broken.epub");
        // This zip has only a mimetype entry, with no container.xml, so the book has no rootfile
        // to read.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(broken));
        put(zip, "mimetype", "application/epub+zip");
        zip.close();
        // load still returns a loader, not an exception; the loader just has no chapter 0.
        assertNull(EpubChapterLoader.load(broken.getPath()).getChapter(0));
    }
}
