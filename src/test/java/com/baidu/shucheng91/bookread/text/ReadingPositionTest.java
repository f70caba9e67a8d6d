package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.view.KeyEvent;

import com.baidu.shucheng.ui.shelf.ShelfScreen;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.favorite.ReadingRecordDb;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: leaving the reader saves the reading position and the percent read; opening the book again
 * comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingPositionTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void leavingSavesThePositionAndReopeningRestoresIt() throws Exception {
        // a book read before
        File before = BookScreens.writeBook("earlier.txt", "UTF-8");
        BookScreens.serveSplitService(before);
        // The earlier book is read and left first, so later it can take the shelf's recent strip
        // from tale.
        ActivityController<TextViewerActivity> earlier = Robolectric.buildActivity(TextViewerActivity.class,
                BookScreens.open(before)).setup();
        TestDevice.idle(800);
        // BACK leaves the reader, which writes the history before the activity is torn down.
        BookScreens.press(earlier.get(), KeyEvent.KEYCODE_BACK);
        earlier.pause().stop().destroy();

        File book = BookScreens.writeBook("tale.txt", "UTF-8");
        BookScreens.serveSplitService(book);
        ActivityController<TextViewerActivity> first = Robolectric
                .buildActivity(TextViewerActivity.class, BookScreens.open(book)).setup();
        TextViewerActivity reader = first.get();
        TestDevice.idle(800);
        BookScreens.draw(reader);
        BookScreens.press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        BookScreens.press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        BookScreens.settle(reader);
        long location = reader.textDraw.getShowLocation_h();
        String head = reader.textDraw.getHeadString_h();
        assertTrue(location > 0);
        // The percent is a fraction; the history keeps (int) (100 * percent), e.g. 0.237 gives 23.
        float percent = reader.textDraw.getShowPercent();
        assertTrue(percent > 0);

        BookScreens.press(reader, KeyEvent.KEYCODE_BACK);
        assertTrue(reader.isFinishing());
        first.pause().stop().destroy();

        // The history is written on a worker thread; the file browser reads it back.
        Intent again = BookScreens.open(book);
        // Up to 50 × 100 ms = 5 s; the intent is rebuilt each round since it is filled from the
        // history when built.
        for (int i = 0; i < 50 && again.getLongExtra("location", -1) != location; i++) {
            Thread.sleep(100);
            again = BookScreens.open(book);
        }
        assertEquals(location, again.getLongExtra("location", -1));
        // The history row keeps the percent read (Percentum) that the reader showed.
        ReadingRecordDb history = new ReadingRecordDb();
        history.initDatabase();
        assertEquals((int) (100 * percent), history.getBookmarkByFile(book.getAbsolutePath()).getCount());
        history.closeDatabase();
        // the shelf's 最近阅读 strip shows the book read last, with that percent
        ShelfScreen shelf = ShelfScreen.start();
        String recent = shelf.recentReading();
        assertTrue(recent, recent.startsWith("最近阅读 tale 已读" + (int) (100 * percent) + "%"));

        // while the home screen lives, the other book is read on; back on the shelf, the strip shows
        // it and a tap opens it
        shelf.controller.pause().stop();
        long later = readOn(before);
        // The shelf comes back only after the history holds the new location.
        for (int i = 0; i < 50 && BookScreens.open(before).getLongExtra("location", -1) != later; i++) {
            Thread.sleep(100);
        }
        shelf.controller.restart().resume();
        TestDevice.idle(800);
        recent = shelf.recentReading();
        assertTrue(recent, recent.startsWith("最近阅读 earlier"));
        shelf.tapRecentReading();
        Intent opened = shadowOf(shelf.activity).getNextStartedActivity();
        assertEquals(before.getAbsolutePath(), opened.getStringExtra("absolutePath"));

        // `again` carries the position saved when the first reader left.
        TextViewerActivity reopened = Robolectric.buildActivity(TextViewerActivity.class, again).setup().get();
        TestDevice.idle(800);
        BookScreens.draw(reopened);
        // Both the location and the head line must match, not just the page.
        assertEquals(location, reopened.textDraw.getShowLocation_h());
        assertEquals(head, reopened.textDraw.getHeadString_h());
    }

    /** Opens the book as the file browser does, turns a page on, leaves with BACK; returns where it stood. */
    private static long readOn(File book) throws Exception {
        ActivityController<TextViewerActivity> screen = Robolectric.buildActivity(TextViewerActivity.class,
                BookScreens.open(book)).setup();
        TestDevice.idle(800);
        BookScreens.draw(screen.get());
        BookScreens.press(screen.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
        BookScreens.settle(screen.get());
        long location = screen.get().textDraw.getShowLocation_h();
        BookScreens.press(screen.get(), KeyEvent.KEYCODE_BACK);
        screen.pause().stop().destroy();
        return location;
    }

    @Test
    public void aPositionInsideAParagraphOpensAtTheLineHoldingIt() throws Exception {
        File book = BookScreens.writeBook("tale.txt", "GBK");
        BookScreens.serveSplitService(book);
        String text = BookScreens.bookText();
        String paragraph = "这是第1章的第5段，讲一个长长的故事。";
        // The location is a byte offset in the file's GBK bytes, not a character count.
        long location = text.substring(0, text.indexOf(paragraph)).getBytes("GBK").length;
        // Character offsets inside the 19-character paragraph: 3 falls on its first line, 17 on a
        // later one.
        for (int index : new int[]{3, 17}) {
            Intent open = BookScreens.open(book);
            open.putExtra("location", location);
            open.putExtra("sectOffset", index);
            TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, open).setup().get();
            TestDevice.idle(800);
            BookScreens.draw(reader);
            String head = reader.textDraw.getHeadString_h().trim();
            // The head is the paragraph's tail from the shown line on; e.g. a 9-character head
            // from 19 gives 10.
            int lineStart = paragraph.length() - head.length();
            assertTrue(head, paragraph.endsWith(head) && lineStart <= index);
            assertEquals(head, index < 10, lineStart == 0);
        }
    }
}
