package com.baidu.shucheng91.bookread.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * An EPUB book opened from the shelf: the reader shows its first chapter, the contents screen
 * lists the chapters and opens the one chosen in the reader, and the reader turns on from there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadEpubBookTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @After
    public void tearDown() {
        // The loader instance is released so the next test does not see this book's chapters.
        EpubChapterLoader.releaseInstance();
    }

    @Test
    public void readsTheFirstChapterAndOpensAChapterFromTheContents() throws Exception {
        File book = EpubChapterLoaderTest.writeTale(new File(TestDevice.appFolder(), "tale.epub"));
        TextViewerActivity reader = BookScreens.read(BookScreens.open(book));
        assertEquals("First chapter", BookScreens.shownText(reader).trim());

        // Robolectric does not start the contents screen, so it is built below from the intent the
        // reader asked for.
        ShadowActivity.IntentForResult contents = BookScreens.tapContents(reader);
        EpubInfoActivity list = Robolectric.buildActivity(EpubInfoActivity.class, contents.intent).setup().get();
        // The chapter list fills in later; indexOf("Two") would give -1 until the rows are there.
        TestDevice.waitFor(() -> TestDevice.rows(list.chapterList).size() > 0);
        BookScreens.tapRow(list, list.chapterList, TestDevice.rows(list.chapterList).indexOf("Two"));
        assertTrue(list.isFinishing());

        // The reader opens the chosen chapter in place.
        shadowOf(reader).receiveResult(contents.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        BookScreens.waitFor(reader, () -> BookScreens.shownText(reader).contains("Second chapter"));
        assertEquals("Second chapter", BookScreens.shownText(reader).trim());

        // A second chapter change in a row: the menu's 上一章.
        BookScreens.tapMenu(reader, R.id.text_menu_item_6);
        BookScreens.waitFor(reader, () -> BookScreens.shownText(reader).contains("First chapter"));
        assertEquals("First chapter", BookScreens.shownText(reader).trim());
    }
}
