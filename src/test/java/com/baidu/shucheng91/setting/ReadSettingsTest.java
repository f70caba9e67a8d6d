package com.baidu.shucheng91.setting;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the reading settings that the screens and the reader rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadSettingsTest {
    private ReadSettings settings;

    @Before
    public void setUp() {
        // The instance is shared by every test, so each test starts from the defaults.
        settings = ReadSettings.getInstance();
        settings.resetDefaults();
    }

    @Test
    public void defaults() {
        // The defaults are text size 6, line spacing 4, turn mode 1 and an indent of 2.
        assertEquals(6, settings.getTextSize());
        assertEquals(4, settings.getLineSpacing());
        assertEquals(1, settings.getTurnPageMode());
        assertEquals(2, settings.getIndent());
        assertTrue(settings.indentFirstLine);
        assertFalse(settings.isNightMode());
        assertEquals(ReadSettings.getDayColors()[0], settings.getTextColor());
        assertEquals(ReadSettings.SCHEME_NAMES.get(0), settings.getDaySchemeName());
        assertEquals(ApplicationInit.appContext.getString(R.string.scheme_nightmode), settings.getNightSchemeName());
        assertNull(settings.getTypefaceName());
        // Right after a reset nothing is marked as changed, so the reader does not lay the book
        // out again.
        assertFalse(settings.isSettingsChanged());
    }

    /** The screens write under one name and the reader reads under another; both meet on one key. */
    @Test
    public void writersAndReadersMeetOnOneKey() {
        // The false argument sets the size without marking the settings changed; the next test
        // shows this.
        settings.setFontSize(9, false);
        assertEquals(9, settings.getFontSizeOffset());
        settings.setFontSpacing(3);
        assertEquals(3, settings.getLetterSpacing());
        settings.setTurnPageMode(0);
        assertEquals(0, settings.getPageMode());
        // Turn mode 0 is scrolling, which has no page margin.
        assertFalse(settings.hasPageMargin());
        settings.setCumulateTimeOption(2);
        assertEquals(2, settings.getEyestrainIntervalIndex());
        settings.setTypeface("Kai", 3);
        assertEquals("Kai", settings.getFontName());
        settings.setNoteColor(1);
        // The note colour is an index into the application's highlight colours.
        assertEquals(ApplicationInit.getHighlightColors()[1], settings.getHighlightColor());
    }

    /** Only changes of the text layout ask the reader to lay the book out again. */
    @Test
    public void layoutChangesMarkTheSettingsChanged() {
        settings.setFontSize(8, false);
        settings.setTextColor(0xFF000000, 0);
        settings.setBrightness(50);
        // Text colour, brightness and a size set with false leave the flag clear.
        assertFalse(settings.isSettingsChanged());
        settings.setFontSize(8, true);
        assertTrue(settings.isSettingsChanged());
        // The flag is cleared by hand so that each setter is checked on its own.
        settings.setSettingsChanged(false);
        settings.setLineSpacing(6);
        assertTrue(settings.isSettingsChanged());
        settings.setSettingsChanged(false);
        settings.setPaddingTop(20);
        assertTrue(settings.isSettingsChanged());
    }

    /** Colours are kept per mode; the scheme screen's preview switch is not saved. */
    @Test
    public void dayAndNightKeepTheirOwnColours() {
        settings.setTextColor(0xFF010203, 1);
        settings.setDayModeSelected(false);
        // The preview switch shows the night colours but leaves the saved night mode off.
        assertEquals(ReadSettings.getNightColors()[0], settings.getTextColor());
        assertFalse(settings.isSavedNightMode());
        settings.setTextColor(0xFF040506, 2);
        settings.setNightMode(true);
        assertTrue(settings.isSavedNightMode());
        // The colour set with mode 2 is the one shown in night mode, and the one set with mode 1
        // in day mode.
        assertEquals(0xFF040506, settings.getTextColor());
        settings.setNightMode(false);
        assertEquals(0xFF010203, settings.getTextColor());
        assertEquals(0xFF010203, settings.getDayTextColor());
        assertEquals(0xFF040506, settings.getNightTextColor());
    }

    /** A speed being dragged is used at once but stored only when let go. */
    @Test
    public void autoReadingSpeed() {
        // The default auto-page interval is 16000 ms.
        assertEquals(16000, settings.getAutoPageInterval());
        settings.setRolling(2, 100, false);
        // While dragging, speed 100 gives 1000 ms at once, but the stored rolling mode is still 0.
        assertEquals(1000, settings.getAutoPageInterval());
        assertEquals(0, settings.getRollingMode());
        settings.setRolling(2, 100, true);
        // Letting go (true) stores mode 2.
        assertEquals(2, settings.getFlipMode());
    }
}
