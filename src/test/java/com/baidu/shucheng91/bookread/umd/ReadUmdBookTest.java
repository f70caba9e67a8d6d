package com.baidu.shucheng91.bookread.umd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.nd.android.pandareaderlib.parser.umd.UmdBookTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A UMD book opened from the shelf: its chapter screen starts the reader at the first chapter, the
 * reader's contents list opens the second.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadUmdBookTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void readsTheFirstChapterAndOpensAChapterFromTheContents() throws Exception {
        File book = new File(TestDevice.appFolder(), "seasons.umd");
        // The UMD bytes are written into the app folder, where the reader looks for books.
        Files.write(book.toPath(), UmdBookTest.seasons());
        Intent chapters = BookScreens.open(book);
        UMDContents start = Robolectric.buildActivity(UMDContents.class, chapters).setup().get();
        // The chapter screen starts the reader itself; read() opens the intent it started.
        TextViewerActivity reader = BookScreens.read(shadowOf(start).getNextStartedActivity());
        assertTrue(BookScreens.shownText(reader).contains("第一章"));

        UMDContents list = Robolectric.buildActivity(UMDContents.class, BookScreens.tapContents(reader).intent).setup().get();
        // The list loads off the main thread, so rows are waited for.
        TestDevice.waitFor(() -> TestDevice.rows(list.chapterList).size() > 0);
        assertEquals(Arrays.asList("第一章", "第二章"), TestDevice.rows(list.chapterList));
        // Row 1 is the second chapter, counted from 0.
        BookScreens.tapRow(list, list.chapterList, 1);
        TextViewerActivity second = BookScreens.read(shadowOf(list).getNextStartedActivity());
        assertTrue(BookScreens.shownText(second).startsWith("第二章"));
        // Picking from the contents ends the first reader; a new one shows the chapter.
        assertTrue(reader.isFinishing());
    }
}
