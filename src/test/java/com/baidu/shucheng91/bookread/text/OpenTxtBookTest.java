package com.baidu.shucheng91.bookread.text;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.setting.ReadSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // More than 2000 dark pixels counts as text drawn.
        assertTrue("no text drawn", BookScreens.darkPixels(page) > 2000);
        assertEquals(0L, reader.textDraw.getShowLocation_h());

        // The page-turn effect is on by default: a key turn runs the curl.
        reader.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(reader.textDraw.isAnimating());
        BookScreens.settle(reader);
        long second = reader.textDraw.getShowLocation_h();
        BookScreens.press(reader, KeyEvent.KEYCODE_DPAD_RIGHT);
        long third = reader.textDraw.getShowLocation_h();
        // Each forward turn moves further into the book: 0 < second < third.
        assertTrue(second > 0 && third > second);
        assertTrue(reader.textDraw.getHeadString_h().startsWith("这是第1章的第"));

        BookScreens.press(reader, KeyEvent.KEYCODE_DPAD_LEFT);
        // One turn back from the third page lands exactly on the second.
        assertEquals(second, reader.textDraw.getShowLocation_h());

        // A tap at the left edge turns back with the curl and shows the page's text.
        long now = SystemClock.uptimeMillis();
        // x = 5 is the left edge; DOWN then UP 50 ms later makes a tap, not a drag.
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 300, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 300, 0));
        BookScreens.settle(reader);
        assertEquals(0L, reader.textDraw.getShowLocation_h());
        assertTrue("turned-back page blank", BookScreens.darkPixels(BookScreens.draw(reader)) > 2000);
    }

    @Test
    public void autoScrollingStartsFromItsStyleDialogAndItsEndIsTold() throws Exception {
        ReadSettings.getInstance().setTurnPageMode(0);
        TextViewerActivity reader = BookScreens.start(BookScreens.open(BookScreens.writeBook("tale.txt", "GBK"))).get();
        // The first click shows the style dialog and scrolling starts only on its confirm; the
        // second click stops at once, with no dialog.
        reader.onAutoScrollClick();
        TestDevice.inLatestDialog(Button.class, reader.getString(R.string.common_btn_confirm)).performClick();
        TestDevice.idle(300);
        assertTrue(reader.autoScrolling);
        assertEquals(reader.getString(R.string.start_scrollByPels), ShadowToast.getTextOfLatestToast());
        reader.onAutoScrollClick();
        TestDevice.idle(300);
        assertFalse(reader.autoScrolling);
        assertEquals(reader.getString(R.string.end_scrollByPels), ShadowToast.getTextOfLatestToast());
    }
}
