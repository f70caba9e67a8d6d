package com.baidu.shucheng91.bookread.text;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;

import com.baidu.shucheng91.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: open a local TXT book from the file browser, see its first page drawn, turn pages forward
 * and back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenTxtBookTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void opensTxtDrawsFirstPageAndTurnsPages() throws Exception {
        File book = BookScreens.writeBook("tale.txt", "GBK");
        BookScreens.serveSplitService(book);
        TextViewerActivity reader = Robolectric
                .buildActivity(TextViewerActivity.class, BookScreens.open(book)).setup().get();
        TestDevice.idle(800);
        Bitmap page = BookScreens.draw(reader);

        assertEquals("第1章 开始", reader.textDraw.getHeadString_h().trim());
        assertTrue("no text drawn", darkPixels(page) > 2000);
        assertEquals(0L, reader.textDraw.getShowLocation_h());

        BookScreens.press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        long second = reader.textDraw.getShowLocation_h();
        BookScreens.press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        long third = reader.textDraw.getShowLocation_h();
        assertTrue(second > 0 && third > second);
        assertTrue(reader.textDraw.getHeadString_h().startsWith("这是第1章的第"));

        BookScreens.press(reader, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(second, reader.textDraw.getShowLocation_h());
    }

    private static int darkPixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int count = 0;
        for (int c : pixels) {
            if (Color.red(c) + Color.green(c) + Color.blue(c) < 300) {
                count++;
            }
        }
        return count;
    }
}
