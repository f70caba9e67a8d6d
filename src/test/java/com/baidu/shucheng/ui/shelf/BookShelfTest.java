package com.baidu.shucheng.ui.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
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

/** The shelf: a book in the books folder shows on the shelf, and a tap opens its reader (TXT, NDB). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookShelfTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void bookInFolderShowsAndOpensInReader() throws Exception {
        File book = new File(TestDevice.appFolder(), "shelfbook.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("第一章\n书架上的书。\n".getBytes("GBK"));
        }

        ShelfScreen shelf = ShelfScreen.start();
        View entry = shelf.findBook(book);
        assertNotNull("the book is not on the shelf", entry);
        assertNotNull(shelf.findText("shelfbook"));

        entry.performClick();
        Intent started = shadowOf(shelf.activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TextViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(book.getAbsolutePath(), started.getStringExtra("absolutePath"));
        assertEquals("filebrowser", started.getStringExtra("from"));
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
        assertTrue(BookScreens.shownText(BookScreens.read(started)).contains("Hello"));
        NdbManager.release();
    }
}
