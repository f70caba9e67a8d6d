package com.baidu.shucheng91.bookread.text;

import android.view.KeyEvent;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;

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
 * Job: searching the book for a word moves the reader to the paragraph that holds it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InBookSearchTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void searchMovesToTheWord() throws Exception {
        // Served before setup(), which runs onCreate and so opens the book at once.
        File book = BookScreens.writeBook("tale.txt", "GBK");
        BookScreens.serveSplitService(book);
        TextViewerActivity reader = Robolectric
                .buildActivity(TextViewerActivity.class, BookScreens.open(book)).setup().get();
        // Lets the reader finish loading before the page is drawn.
        TestDevice.idle(800);
        BookScreens.draw(reader);

        // Opens the search panel that search() fills in.
        reader.onSearchRequested();
        searchAndWait(reader, "第2章的第5段");
        assertTrue(reader.textDraw.getHeadString_h(),
                reader.textDraw.getHeadString_h().startsWith("这是第2章的第5段"));

        // MENU ends the search; a second word is searched for anew
        BookScreens.press(reader, KeyEvent.KEYCODE_MENU);
        // MENU has to close the panel, so the second keyword starts a fresh search.
        assertFalse(reader.textDraw.isSearchShow());
        reader.onSearchRequested();
        searchAndWait(reader, "第3章的第7段");
        assertTrue(reader.textDraw.getHeadString_h(),
                reader.textDraw.getHeadString_h().startsWith("这是第3章的第7段"));
    }

    private static void searchAndWait(TextViewerActivity reader, String keyword) throws Exception {
        search(reader, keyword);
        // At most 20 rounds of 800 ms, about 16 s; a search still running then fails the assert
        // instead of hanging.
        for (int i = 0; i < 20 && reader.searching; i++) { // the search runs on a worker thread
            TestDevice.idle(800);
        }
        BookScreens.draw(reader);
    }

    @Test
    public void badKeywordsAreRefusedAndAMissLeavesThePage() throws Exception {
        File book = BookScreens.writeBook("tale.txt", "GBK");
        BookScreens.serveSplitService(book);
        TextViewerActivity reader = Robolectric
                .buildActivity(TextViewerActivity.class, BookScreens.open(book)).setup().get();
        TestDevice.idle(800);
        BookScreens.draw(reader);
        reader.onSearchRequested();

        // A keyword with a '!' is refused with keywordError, and no search starts.
        search(reader, "故事!");
        assertFalse(reader.searching);
        assertEquals(reader.getString(R.string.keywordError), ShadowToast.getTextOfLatestToast());
        // Eleven characters is refused with keywordLone, so the allowed length is below eleven.
        search(reader, "一二三四五六七八九十一");
        assertFalse(reader.searching);
        assertEquals(reader.getString(R.string.keywordLone), ShadowToast.getTextOfLatestToast());

        // A word not in the book reports noFound and leaves the reader on the first page.
        search(reader, "龙");
        for (int i = 0; i < 20 && reader.searching; i++) {
            TestDevice.idle(800);
        }
        assertEquals(reader.getString(R.string.noFound), ShadowToast.getTextOfLatestToast());
        assertEquals(0L, reader.textDraw.getShowLocation_h());
    }

    /**
     * Only types the keyword and clicks; callers that need the result must wait on searching.
     */
    private static void search(TextViewerActivity reader, String keyword) {
        reader.searchPanel.getKeywordText().setText(keyword);
        reader.searchPanel.getSearchButton().performClick();
    }
}
