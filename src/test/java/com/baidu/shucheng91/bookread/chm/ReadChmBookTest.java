package com.baidu.shucheng91.bookread.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A CHM book (books/tiny.chm: pages a.htm and sub/b.htm, contents "Chapter One", "Two & more")
 * opened from the shelf: the reader shows the first page, its contents list leads to the second.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadChmBookTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void readsTheFirstPageAndOpensAChapterFromTheContents() throws Exception {
        File book = new File(TestDevice.appFolder(), "tiny.chm");
        try (InputStream in = getClass().getResourceAsStream("/books/tiny.chm")) {
            Files.copy(in, book.toPath());
        }
        TextViewerActivity reader = BookScreens.read(BookScreens.open(book));
        // The page's text without its markup; its head (title "One") is not shown.
        assertEquals("Chapter one. Line 0 of chapter", BookScreens.shownText(reader));

        ShadowActivity.IntentForResult contents = BookScreens.tapContents(reader);
        CHMIndex2Activity list = Robolectric.buildActivity(CHMIndex2Activity.class, contents.intent).setup().get();
        TestDevice.waitFor(() -> TestDevice.rows(list.chapterList).size() == 2);
        assertEquals(Arrays.asList("Chapter One", "Two & more"), TestDevice.rows(list.chapterList));
        BookScreens.tapRow(list, list.chapterList, 1);
        assertTrue(list.isFinishing());

        // The reader opens the chosen chapter in place.
        shadowOf(reader).receiveResult(contents.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        BookScreens.waitFor(reader, () -> BookScreens.shownText(reader).contains("two"));
        assertEquals("Chapter two & end.", BookScreens.shownText(reader).trim());
    }

    @Test
    public void contentsOfAFileThatIsNoChmCloseWithoutCrashing() throws Exception {
        File book = new File(TestDevice.appFolder(), "broken.chm");
        Files.write(book.toPath(), "not a chm".getBytes());
        // A screen that finishes while it is created is not started or resumed.
        CHMIndex2Activity list = Robolectric.buildActivity(CHMIndex2Activity.class,
                new Intent().putExtra("absolutePath", book.getPath())).create().get();
        TestDevice.idle(500);
        assertTrue(ShadowToast.showedToast(list.getString(R.string.unzip_fail)));
    }
}
