package com.baidu.shucheng.ui.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.download.DownloadData;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.parser.ndb.NdbBookTest;
import com.nd.android.pandareaderlib.parser.ndb.NdbManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The shelf: a book in the books folder or downloaded shows on the shelf, a tap opens its reader (TXT, NDB) or its folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookShelfTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void bookInFolderShowsAndOpensInReader() throws Exception {
        File book = new File(TestDevice.appFolder(), "shelfbook.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            // Written in GBK. The tap below checks only the path handed to the reader, not the
            // text.
            out.write("第一章\n书架上的书。\n".getBytes("GBK"));
        }
        // where the download panel saves a book (type 0)
        File downloaded = new File(DownloadData.buildFilePath("fetched.txt", 0));
        downloaded.getParentFile().mkdirs();
        assertTrue(downloaded.createNewFile());
        // where a sign-in keeps its session's copy (UserSessionDao)
        File session = new File(downloaded.getParentFile(), "backup/userSessionInfoDB.db");
        session.getParentFile().mkdirs();
        assertTrue(session.createNewFile());
        // where the PDF plug-in download (type 14) lands
        File plugin = new File(DownloadData.buildFilePath("libpdfparser.so", 14));
        plugin.getParentFile().mkdirs();
        assertTrue(plugin.createNewFile());
        // where an online book's chapters are kept as it is read (ChapterLoadThread)
        File chapter = new File(StoragePaths.resolvePath("/download/灯塔守夜人/第1章雨夜来信.txt"));
        chapter.getParentFile().mkdirs();
        assertTrue(chapter.createNewFile());
        // where a book download (type 9) lands
        File inFolder = new File(DownloadData.buildFilePath("novel.txt", 9));
        inFolder.getParentFile().mkdirs();
        assertTrue(inFolder.createNewFile());

        ShelfScreen shelf = ShelfScreen.start();
        View entry = shelf.findBook(book);
        assertNotNull("the book is not on the shelf", entry);
        // The shelf shows the name without its .txt extension.
        assertNotNull(shelf.findText("shelfbook"));
        // the download folder does not show, the book in it does
        assertNotNull("the downloaded book is not on the shelf", shelf.findBook(downloaded));
        // The download, session backup, plug-in and chapter folders hold app data, and none of
        // them may show as a shelf entry.
        assertNull(shelf.findBook(downloaded.getParentFile()));
        assertNull(shelf.findBook(session.getParentFile()));
        assertNull(shelf.findBook(plugin.getParentFile()));
        assertNull(shelf.findBook(chapter.getParentFile()));

        entry.performClick();
        Intent started = shadowOf(shelf.activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TextViewerActivity.class.getName(), started.getComponent().getClassName());
        // The reader gets the file's absolute path and "filebrowser" as its source.
        assertEquals(book.getAbsolutePath(), started.getStringExtra("absolutePath"));
        assertEquals("filebrowser", started.getStringExtra("from"));

        // a folder on the shelf opens to its books; BACK brings the shelf's root back
        shelf.findBook(inFolder.getParentFile()).performClick();
        // Inside the folder the root's books are not listed.
        assertNotNull(shelf.findBook(inFolder));
        assertNull(shelf.findBook(book));
        // BACK is sent to the activity directly. It leaves the folder, not the screen.
        shelf.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(shelf.findBook(book));
        assertNull(shelf.findBook(inFolder));
    }

    @Test
    public void ndbBookOpensInReader() throws Exception {
        File book = new File(TestDevice.appFolder(), "tale.ndb");
        Files.write(book.toPath(), NdbBookTest.tale());

        ShelfScreen shelf = ShelfScreen.start();
        // the startup may have shown its guide screen first
        while (shadowOf(shelf.activity).getNextStartedActivity() != null) {
        }
        shelf.findBook(book).performClick();
        Intent started = shadowOf(shelf.activity).getNextStartedActivity();
        assertNotNull(started);
        // The NDB book's text, opened from the started intent, must show "Hello".
        assertTrue(BookScreens.shownText(BookScreens.read(started)).contains("Hello"));
        NdbManager.release();
    }
}
