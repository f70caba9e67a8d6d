package com.baidu.shucheng91.setting;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.setting.color.ColorSetting;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reading settings screens the reader opens change ReadSettings, and the reader shows the
 * change when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingSettingsTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Before
    public void setUp() throws Exception {
        // The settings screen hosts its tabs through its LocalActivityManager, which the tests
        // reach as "Module1" and "Module3".
        TestDevice.allowEmbeddedActivities();
    }

    /** A book of 200 short paragraphs and no chapter headings, opened as the file browser opens it. */
    private static ActivityController<TextViewerActivity> openBook() throws Exception {
        File book = new File(TestDevice.appFolder(), "tale.txt");
        StringBuilder text = new StringBuilder();
        for (int p = 0; p < 200; p++) {
            text.append("这是第").append(p).append("段，讲一个长长的故事。\n");
        }
        // The file is written in GBK, so the reader has to find that encoding itself.
        Files.write(book.toPath(), text.toString().getBytes("GBK"));
        return BookScreens.start(BookScreens.open(book));
    }

    /** Starts the settings screen with the intent the reader built; its first tab is ColorSetting. */
    private static ActivityController<Setting> startSettings(Intent intent) {
        return Robolectric.buildActivity(Setting.class, intent).setup();
    }

    private static ColorSetting fontTab(ActivityController<Setting> settings) {
        // "Module1" is the id of the font tab.
        return (ColorSetting) settings.get().getLocalActivityManager().getActivity("Module1");
    }

    private static void pickInLatestDialog(int position) {
        // A null view is enough because the list's click handler here is reached through the
        // position.
        TestDevice.inLatestDialog(ListView.class, null).performItemClick(null, position, position);
        // Runs what the dialog's choice posted before the screen is closed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void biggerTextSizeFromSettingsPutsFewerCharactersOnAPage() throws Exception {
        ActivityController<TextViewerActivity> reader = openBook();
        long before = BookScreens.firstPageLength(reader.get());
        // A non-empty first page makes the later comparison meaningful.
        assertTrue(before > 0);

        Intent intent = BookScreens.openSettings(reader);
        ActivityController<Setting> settings = startSettings(intent);
        fontTab(settings).findViewById(R.id.label_font_size).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 14 gives text size 14, as the assertion below checks.
        pickInLatestDialog(14);
        // left_view closes the settings screen; only after that is the size checked as saved.
        settings.get().findViewById(R.id.left_view).performClick();
        assertTrue(settings.get().isFinishing());
        assertEquals(14, ReadSettings.getInstance().getTextSize());

        // The result goes back to the reader with the intent it built, which makes it lay the book
        // out again.
        BookScreens.returnFrom(reader, intent);
        long after = BookScreens.firstPageLength(reader.get());
        // A larger text size puts fewer bytes on the first page.
        assertTrue("page of " + before + " bytes now " + after, after > 0 && after < before);
    }

    @Test
    public void nightSchemeChosenInSettingsColoursTheReaderAndTheMenuTurnsDayBack() throws Exception {
        ActivityController<Setting> settings = startSettings(new Intent(RuntimeEnvironment.getApplication(), Setting.class));
        ColorSetting tab = fontTab(settings);
        tab.findViewById(R.id.label_theme_nightmode).performClick();
        GridView grid = (GridView) tab.findViewById(R.id.scheme);
        // The scheme grid is filled later, so this polls up to 50 times for its adapter.
        for (int i = 0; i < 50 && grid.getAdapter() == null; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Night schemes follow the day ones: 夜间模式, 深蓝, 墨绿 and the add button.
        assertEquals(4, grid.getAdapter().getCount());
        // Item 1 is 深蓝; the click goes to the item's image, not to the grid row.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.magazinemanagerimage).performClick();
        settings.get().findViewById(R.id.left_view).performClick();
        assertEquals("深蓝", ReadSettings.getInstance().getNightSchemeName());
        assertTrue(ReadSettings.getInstance().isSavedNightMode());

        TextViewerActivity reader = openBook().get();
        // A reader opened after the save starts in night mode with 深蓝's background 0xFF0F1A2B.
        assertEquals(0xFF0F1A2B, BookScreens.backgroundColor(reader));
        BookScreens.tapMenu(reader, R.id.text_menu_item_8);
        // The menu item turns day mode back on, which shows the day colours again.
        assertEquals(ReadSettings.getDayColors()[1], BookScreens.backgroundColor(reader));
    }

    @Test
    public void pageSettingDialogSwitchesTheReaderToScrolling() throws Exception {
        ActivityController<TextViewerActivity> reader = openBook();
        // The first page length in page-turn mode is the yardstick for the scroll below.
        long pageTurn = BookScreens.firstPageLength(reader.get());

        Intent intent = BookScreens.openSettings(reader);
        ActivityController<Setting> settings = startSettings(intent);
        settings.get().findViewById(R.id.setting_view_teb_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingOther other = (SettingOther) settings.get().getLocalActivityManager().getActivity("Module3");
        other.findViewById(R.id.panel_page_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        other.settingsPanelView.findViewById(R.id.panel_up_down).performClick();
        // The choice is stored only once the dialog is confirmed.
        TestDevice.inLatestDialog(Button.class, other.getString(R.string.common_btn_confirm)).performClick();
        // Turn mode 0 is scrolling.
        assertEquals(0, ReadSettings.getInstance().getTurnPageMode());
        assertEquals(other.getString(R.string.turn_page_ud), ((TextView) other.findViewById(R.id.page_setting)).getText().toString());
        settings.get().findViewById(R.id.left_view).performClick();

        // Scrolling moves the text by a screen less the line kept in view, not by whole pages.
        BookScreens.returnFrom(reader, intent);
        long top = BookScreens.page(reader.get()).getReadLocation();
        BookScreens.press(reader.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
        BookScreens.settle(reader.get());
        long scrolled = BookScreens.page(reader.get()).getReadLocation() - top;
        // One key press scrolls forward, but by less than a whole page.
        assertTrue("page " + pageTurn + " scroll " + scrolled, scrolled > 0 && scrolled < pageTurn);

        // Taps in the lower third scroll on a screen at a time (less than two key scrolls), each
        // screen with text, and in the upper third back.
        for (int step = 0; step < 10; step++) {
            long at = BookScreens.page(reader.get()).getReadLocation();
            // The first five taps are in the lower third and go forward; the last five are in the
            // upper third and go back.
            tap(reader.get(), step < 5 ? 0.85f : 0.15f);
            // The sign is flipped for backward steps so that moved is positive both ways.
            long moved = (step < 5 ? 1 : -1) * (BookScreens.page(reader.get()).getReadLocation() - at);
            assertTrue("step " + step + " from " + at + " by " + moved, moved > 0 && moved < 2 * scrolled);
            // More than 2000 dark pixels means text was drawn, so a blank screen after a scroll
            // fails.
            assertTrue("blank at step " + step, BookScreens.darkPixels(BookScreens.draw(reader.get())) > 2000);
        }
    }

    /** A tap in the middle of the page's width, at the given fraction of its height. */
    private static void tap(TextViewerActivity reader, float height) throws Exception {
        long now = SystemClock.uptimeMillis();
        float x = BookScreens.page(reader).getWidth() / 2f;
        float y = BookScreens.page(reader).getHeight() * height;
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart make a tap, not a drag.
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        BookScreens.settle(reader);
    }
}
