package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.view.WindowManager;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.bookread.text.BookScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The reader's brightness menu sets the window brightness and keeps the chosen level.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrightnessPopMenuTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void brighterButtonAndSystemSwitchDriveTheReaderWindow() throws Exception {
        TextViewerActivity reader = BookScreens.start(BookScreens.open(BookScreens.writeBook("tale.txt", "GBK"))).get();
        BookScreens.tapMenu(reader, R.id.text_menu_item_1);
        // brightnessMenu is a private field of the reader, so it is read by reflection.
        Field field = TextViewerActivity.class.getDeclaredField("brightnessMenu");
        field.setAccessible(true);
        BrightnessPopMenu menu = (BrightnessPopMenu) field.get(reader);
        assertTrue(menu.isShowing());
        // 128 is the level the menu opens at; the brighter button takes it to 138.
        assertEquals(128, menu.brightnessBar.getProgress());

        menu.brightnessBar.getRootView().findViewById(R.id.btn_maxish_brightness).performClick();
        // The stored level is the raw 138; only the window gets the mapped value. In integer math
        // 138 * 235 / 255 is 127, plus 20 is 147, and 147 / 255f is about 0.576.
        assertEquals(138, ReadSettings.getInstance().getBrightness());
        assertEquals(138, menu.brightnessBar.getProgress());
        // 0-255 is mapped onto 20-255, so the page never goes fully dark.
        assertEquals((20 + 138 * 235 / 255) / 255f, screenBrightness(reader), 0.001f);

        menu.systemBrightButton.performClick();
        assertFalse(menu.brightnessBar.isEnabled());
        // With system brightness on, the bar is disabled and the window takes
        // BRIGHTNESS_OVERRIDE_NONE, so the system level applies.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, screenBrightness(reader), 0.001f);
        menu.systemBrightButton.performClick();
        assertTrue(menu.brightnessBar.isEnabled());
        // Switching back restores the stored 138 and the same mapped 0.576.
        assertEquals((20 + 138 * 235 / 255) / 255f, screenBrightness(reader), 0.001f);
    }

    private static float screenBrightness(TextViewerActivity reader) {
        return reader.getWindow().getAttributes().screenBrightness;
    }
}
