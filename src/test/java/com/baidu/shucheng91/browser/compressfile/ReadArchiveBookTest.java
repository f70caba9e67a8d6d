package com.baidu.shucheng91.browser.compressfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip and rar archives opened from the shelf: the archive browser lists the books in them and
 * opens the one chosen in the reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadArchiveBookTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void listsTheBooksInsideAndReadsOne() throws Exception {
        File archive = new File(TestDevice.appFolder(), "pack.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
        // Entries go in out of name order, with a non-book cover.jpg among them, so the listing
        // must both sort and filter.
        for (String[] entry : new String[][] { { "b.txt", "Second book.\n" }, { "cover.jpg", "jpeg" },
                { "a.txt", "Hello from the zip.\n" } }) {
            zip.putNextEntry(new ZipEntry(entry[0]));
            zip.write(entry[1].getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();

        CompressFileActivity browser = Robolectric.buildActivity(CompressFileActivity.class, BookScreens.open(archive))
                .setup().get();
        // Only the .txt entries appear, sorted by name; cover.jpg is left out.
        assertEquals(Arrays.asList("a.txt", "b.txt"), TestDevice.rows(browser.chapterList));
        // Row 0 is a.txt only because of that sorting, even though it was the last entry written.
        BookScreens.tapRow(browser, browser.chapterList, 0);
        TextViewerActivity reader = BookScreens.read(shadowOf(browser).getNextStartedActivity());
        assertTrue(BookScreens.shownText(reader).startsWith("Hello from the zip."));
    }

    @Test
    public void listsTheBooksOfARarAndHandsOneToTheReader() throws Exception {
        File archive = new File(TestDevice.appFolder(), "pack.rar");
        // Rar entry names keep their backslash separators, and the listing shows them as stored.
        Files.write(archive.toPath(), CompressFileTest.rar(new String[][] { { "sub\\two.htm", "<p>two</p>" },
                { "one.txt", "Hello rar\n" } }));

        CompressFileActivity browser = Robolectric.buildActivity(CompressFileActivity.class, BookScreens.open(archive))
                .setup().get();
        assertEquals(Arrays.asList("one.txt", "sub\\two.htm"), TestDevice.rows(browser.chapterList));
        BookScreens.tapRow(browser, browser.chapterList, 1);
        Intent read = shadowOf(browser).getNextStartedActivity();
        assertEquals(archive.getAbsolutePath(), read.getStringExtra("compressFileAbsolutePath"));
        assertEquals("sub\\two.htm", read.getStringExtra("chapterName"));
        // On extraction the stored "sub\two.htm" becomes a real sub folder under temp, with
        // forward slashes.
        assertTrue(browser.extractedFilePath.endsWith("/temp/sub/two.htm"));
        assertEquals("<p>two</p>", new String(Files.readAllBytes(new File(browser.extractedFilePath).toPath()), "UTF-8"));
    }
}
