package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.readfile.ChapterIdentify;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the chapters of a TXT book are found (smart split), the contents screen lists them, and
 * picking one opens the reader at that chapter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TxtContentsTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void contentsListTheChaptersAndPickingOneOpensIt() throws Exception {
        File book = BookScreens.writeBook("tale.txt", "GBK");
        BookScreens.serveSplitService(book);
        TextViewerActivity reader = Robolectric
                .buildActivity(TextViewerActivity.class, BookScreens.open(book)).setup().get();
        TestDevice.idle(800);
        BookScreens.draw(reader);
        // Waits for the smart split to finish, so the contents have chapters to list.
        BookScreens.awaitSplit(book);

        BookScreens.tapMenu(reader, R.id.txt_content);
        ShadowActivity.IntentForResult contents = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(ChapterIdentify.class.getName(), contents.intent.getComponent().getClassName());
        ChapterIdentify screen = Robolectric.buildActivity(ChapterIdentify.class, contents.intent).setup().get();
        List<String> rows = TestDevice.rows(screen.chapterList);
        // At most 20 × 800 ms for the three rows to load.
        for (int i = 0; i < 20 && rows.size() < 3; i++) { // the list loads on a worker thread
            TestDevice.idle(800);
            rows = TestDevice.rows(screen.chapterList);
        }
        assertEquals(3, rows.size());
        assertTrue(screen.chapterList.isShown());
        for (int i = 0; i < 3; i++) {
            assertTrue(rows.get(i), rows.get(i).contains("第" + (i + 1) + "章 开始"));
        }

        // Position 2 is the third chapter, counted from 0.
        screen.chapterList.performItemClick((View) null, 2, 2);
        // Robolectric does not hand the result back between activities by itself; receiveResult
        // passes it to the reader.
        shadowOf(reader).receiveResult(contents.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        TestDevice.idle(800);
        BookScreens.draw(reader);
        assertEquals("第3章 开始", reader.textDraw.getHeadString_h().trim());
    }
}
