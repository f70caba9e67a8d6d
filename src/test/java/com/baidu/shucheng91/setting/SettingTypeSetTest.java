package com.baidu.shucheng91.setting;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.util.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The typesetting screen writes the picked gears, margins and page-turn mode into the reading
 * settings and marks them for the reader's next layout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTypeSetTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /** Taps the first gear a finger finds along the middle of the bar from its left or right end. */
    private static void tapEndGear(View bar, boolean left) {
        long now = SystemClock.uptimeMillis();
        int y = bar.getHeight() / 2;
        // Probes every second pixel along the bar's vertical middle, from x 0 upward or from
        // width-1 downward, and stops at the first point whose ACTION_DOWN the bar consumes. If
        // none consumes it, or the width is 0, nothing is tapped and the caller's asserts fail.
        for (int i = 0; i < bar.getWidth(); i += 2) {
            int x = left ? i : bar.getWidth() - 1 - i;
            if (bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))) {
                // The UP lands on the same point 50 ms later. The main looper is then idled so
                // work the bar posts has run before the caller asserts.
                bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    @Test
    public void gearsMarginsAndTurnModeAreStored() {
        ActivityController<SettingTypeSet> controller = Robolectric.buildActivity(SettingTypeSet.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingTypeSet.class)).setup();
        SettingTypeSet screen = controller.get();
        ReadSettings settings = ReadSettings.getInstance();
        // Cleared first, so the changed flag asserted after the tap was set by the tap itself.
        settings.setSettingsChanged(false);

        View indent = screen.findViewById(R.id.scale_indent);
        tapEndGear(indent, true);
        assertEquals(0, settings.getIndent());
        assertFalse(settings.indentFirstLine);
        assertTrue(settings.isSettingsChanged());
        View distance = screen.findViewById(R.id.scale_paragrah_distance);
        tapEndGear(distance, false);
        assertEquals(3.0f, settings.getParagraphDistance(), 0f);

        ((SeekBar) screen.findViewById(R.id.seekbar_padding_left)).setProgress(30);
        assertEquals(30, settings.getPaddingLeft());
        // The stored padding is in dp; the reader's pixel padding is the same value run through
        // dipToPx.
        assertEquals(AppUtils.dipToPx(30f), TextDraw.paddingLeftPx);
        assertTrue(((TextView) screen.findViewById(R.id.label_padding_left)).getText().toString().endsWith("30"));

        screen.findViewById(R.id.btn_turn_page_ud).performClick();
        assertTrue(screen.findViewById(R.id.btn_turn_page_ud).isSelected());
        assertFalse(screen.findViewById(R.id.btn_turn_page_lr).isSelected());
        // The turn-page mode is read only after pause; 0 is what the up-down button is expected to
        // leave.
        controller.pause();
        assertEquals(0, settings.getTurnPageMode());
    }
}
