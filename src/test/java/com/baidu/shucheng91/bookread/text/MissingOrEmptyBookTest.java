package com.baidu.shucheng91.bookread.text;

import android.content.Intent;

import com.baidu.shucheng91.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Error paths of opening a TXT book: an empty file opens on a blank page, a file that is gone
 * closes the reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissingOrEmptyBookTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void emptyBookOpensBlankAndMissingBookClosesTheReader() throws Exception {
        // Written only to give a folder for the empty file; it is deleted further down.
        File book = BookScreens.writeBook("gone.txt", "GBK");
        File empty = new File(book.getParentFile(), "empty.txt");
        // createNewFile returns false if the file is already there, so the book really has zero
        // bytes.
        assertTrue(empty.createNewFile());
        BookScreens.serveSplitService(empty);
        TextViewerActivity blank = Robolectric
                .buildActivity(TextViewerActivity.class, BookScreens.open(empty)).setup().get();
        TestDevice.idle(800);
        BookScreens.draw(blank);
        assertFalse(blank.isFinishing());
        // Zero bytes give an empty head line, and the reader stays open.
        assertEquals("", blank.textDraw.getHeadString_h());

        // The intent is built before the delete, so only the reader's open meets the missing file.
        Intent open = BookScreens.open(book);
        assertTrue(book.delete());
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, open).setup().get();
        TestDevice.idle(800);
        assertTrue(reader.isFinishing());
    }
}
