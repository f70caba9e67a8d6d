package com.baidu.shucheng91.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Which reader a book file opens in, and what happens when it can't be opened. */
@RunWith(RobolectricTestRunner.class)
public class OpenBookTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * Each test sets this before calling write, which creates its files in it.
     */
    private File folder;

    @Test
    public void fileTypePicksReaderAndFailuresToast() throws Exception {
        folder = new File(TestDevice.appFolder(), "open");
        folder.mkdirs();
        // A plain Activity hosts the opener, so every started intent and toast comes from this
        // opener alone.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookFileOpener opener = BookFileOpener.create(host);

        // plain text opens alone in the text reader
        File txt = write("a.txt", "第一章\n正文\n");
        opener.openFile(txt);
        Intent started = readerStarted(host, txt);
        // Only web pages get a sibling list; plain text has none.
        assertNull(started.getStringArrayListExtra("fileList"));

        // a web page opens with its sibling pages, in name order, to step between them
        File page = write("b.html", "<p>二</p>");
        // Written after b.html yet listed first, so the order is by name, not by creation.
        write("a.htm", "<p>一</p>");
        opener.openFile(page);
        assertEquals(Arrays.asList(new File(folder, "a.htm").getAbsolutePath(), page.getAbsolutePath()),
                readerStarted(host, page).getStringArrayListExtra("fileList"));

        // a missing file and an unreadable UMD book only tell the user
        opener.openFile(new File(folder, "gone.txt"));
        assertToastOnly(host, R.string.file_not_exist);
        // The file exists but is not a UMD book, so opening it fails at parsing rather than at
        // lookup.
        opener.openFile(write("broken.umd", "not a umd book"));
        assertToastOnly(host, R.string.file_parser_fail);
    }

    @Test
    public void fullStorageRefusesToOpen() throws Exception {
        folder = new File(TestDevice.appFolder(), "open");
        folder.mkdirs();
        File txt = write("a.txt", "第一章\n正文\n");
        // Called after the book is written, so the file exists and only the free-space check
        // fails.
        ShadowStatFs.reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        BookFileOpener.create(host).openFile(txt);
        assertToastOnly(host, R.string.availale_not_enough_shelf);
    }

    private File write(String name, String text) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Book text is written in GBK, as a Chinese text file on the device would be.
            out.write(text.getBytes("GBK"));
        }
        return file;
    }

    /**
     * Consumes the next started intent, checks it is the text reader for this book and returns it
     * for further checks.
     */
    private static Intent readerStarted(Activity host, File book) {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(book.getAbsolutePath(), started.getStringExtra("absolutePath"));
        return started;
    }

    /**
     * The latest toast must carry the message and no activity may have been started.
     */
    private static void assertToastOnly(Activity host, int message) {
        assertEquals(host.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
