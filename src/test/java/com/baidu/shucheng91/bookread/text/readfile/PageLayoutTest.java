package com.baidu.shucheng91.bookread.text.readfile;

import android.graphics.Paint;

import com.baidu.shucheng91.bookread.text.textpanel.CharMetrics;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.setting.ReadSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * Laying a paragraph out in lines and mapping character offsets to lines and back. The legacy
 * graphics measure every character one pixel wide, so a line here holds ten characters.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PageLayoutTest {
    /**
     * Ten characters, exactly one full line here.
     */
    private static final String TEN = "甲乙丙丁戊己庚辛壬癸";

    @Before
    public void defaultSettings() {
        // Settings are a shared instance; resetting keeps other tests' font and indent from
        // changing line widths.
        ReadSettings.getInstance().resetDefaults();
    }

    @Test
    public void offsetsMapToTheLinesThatHoldThem() {
        PageLayout layout = layout(TEN + TEN + "子丑寅卯", false);
        assertEquals(3, layout.getLineCount());
        assertEquals(10, layout.getLineOffset(1));
        assertEquals(20, layout.getLineOffset(2));
        assertEquals(0, layout.findLineIndex(9));
        assertEquals(1, layout.findLineIndex(10));
        assertEquals(1, layout.findLineIndex(19));
        assertEquals(2, layout.findLineIndex(23));
        layout.seekToOffset(15);
        assertEquals(1, layout.getCurrentLine());
        assertEquals(10, layout.getCurrentOffset());
    }

    @Test
    public void lineBreakRules() {
        // Words move down whole.
        PageLayout words = layout("hello world again", false);
        assertEquals(6, words.getLineOffset(1));
        assertEquals(12, words.getLineOffset(2));
        // A comma does not begin a line: the character before it moves down with it.
        PageLayout comma = layout(TEN + "，子", false);
        assertEquals(9, comma.getLineOffset(1));
        // Leading blanks are dropped and the first line is indented by two characters.
        PageLayout indented = layout("　　" + TEN + TEN, true);
        // Offsets still count the two dropped blanks: they plus 8 indented characters make 10.
        assertEquals(10, indented.getLineOffset(1));
        assertEquals(20, indented.getLineOffset(2));
    }

    private static PageLayout layout(String text, boolean indent) {
        // The paddings are added back so exactly 10 pixels, ten characters, remain for text.
        CharMetrics metrics = new CharMetrics(new Paint(), TextDraw.paddingLeftPx + 10 + TextDraw.paddingRightPx, 0);
        metrics.setIndentFirstLine(indent);
        return new PageLayout(new StringBuffer(text), metrics, ReadSettings.getInstance(), "书", "章", 0, false);
    }
}
