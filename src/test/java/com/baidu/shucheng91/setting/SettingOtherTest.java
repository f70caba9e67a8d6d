package com.baidu.shucheng91.setting;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.EyestrainManager;
import com.baidu.shucheng91.bookread.text.BookScreens;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.setting.power.ScreenSettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other settings tab: its choice dialogs store the picked option and show it, and the reset
 * row brings every reading setting back to its default.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingOtherTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Before
    public void setUp() throws Exception {
        // The settings screen hosts its tabs through its LocalActivityManager, which otherTab
        // reaches as "Module3".
        TestDevice.allowEmbeddedActivities();
    }

    private static void pick(SettingOther other, int row, int item) {
        other.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null view is enough because the list's click handler here is reached through the
        // position.
        TestDevice.inLatestDialog(ListView.class, null).performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SettingOther other, int id) {
        return ((TextView) other.findViewById(id)).getText().toString();
    }

    private static SettingOther otherTab() {
        Setting setting = Robolectric.buildActivity(Setting.class,
                new Intent(RuntimeEnvironment.getApplication(), Setting.class)).setup().get();
        setting.findViewById(R.id.setting_view_teb_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "Module3" is the id of the other tab.
        return (SettingOther) setting.getLocalActivityManager().getActivity("Module3");
    }

    @Test
    public void choicesAreStoredAndResetRestoresTheDefaults() throws Exception {
        SettingOther other = otherTab();
        String[] orientations = other.getResources().getStringArray(R.array.orientation_option);
        String[] eyeStrain = other.getResources().getStringArray(R.array.options_cumulate_time);
        String[] screenOn = other.getResources().getStringArray(R.array.options_keep_screen_on);

        pick(other, R.id.panel_screen_orientation, 1);
        pick(other, R.id.panel_eye_strain, 2);
        pick(other, R.id.panel_keep_screen_on, 3);
        // A size set with true is also expected to go back to 6 when the reset row is used.
        ReadSettings.getInstance().setFontSize(10, true);
        // The picked positions are stored as they are: 1, 2 and 3.
        assertEquals(1, ReadSettings.getInstance().getScreenOrientation());
        assertEquals(2, ReadSettings.getInstance().getEyeStrainRule());
        // The keep-screen-on choice is stored in ScreenSettings, not in ReadSettings.
        assertEquals(3, ScreenSettings.getKeepScreenOn());
        assertEquals(orientations[1], text(other, R.id.text_orientation));
        assertEquals(eyeStrain[2], text(other, R.id.text_eye_strain));
        // the label shown is the time the reminder waits
        assertEquals(EyestrainManager.getIntervalMs(ReadSettings.getInstance().getEyestrainIntervalIndex()) / 60000 + "分钟",
                text(other, R.id.text_eye_strain));
        assertEquals(screenOn[3], text(other, R.id.text_keep_screen_on));

        other.findViewById(R.id.back_default_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reset takes effect only after the confirm button of its dialog is pressed.
        TestDevice.inLatestDialog(Button.class, other.getString(R.string.common_btn_confirm)).performClick();
        // Polls until both the text size and the orientation label are back, for up to 100 rounds.
        for (int i = 0; i < 100 && (ReadSettings.getInstance().getTextSize() != 6
                || !orientations[0].equals(text(other, R.id.text_orientation))); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // An extra half second lets the other labels catch up after the two polled conditions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(6, ReadSettings.getInstance().getTextSize());
        assertEquals(0, ReadSettings.getInstance().getScreenOrientation());
        assertEquals(0, ReadSettings.getInstance().getEyeStrainRule());
        // The keep-screen-on default comes from ScreenSettings and is not assumed to be 0.
        assertEquals(ScreenSettings.getDefaultKeepScreenOn(), ScreenSettings.getKeepScreenOn());
        assertEquals(orientations[0], text(other, R.id.text_orientation));
        assertEquals(eyeStrain[0], text(other, R.id.text_eye_strain));
        // The label shown is the option at the default's index.
        assertEquals(screenOn[ScreenSettings.getDefaultKeepScreenOn()], text(other, R.id.text_keep_screen_on));
    }

    @Test
    public void theEyeStrainTimeChosenArmsTheReminderWhileReading() throws Exception {
        // The reminder's state is static: a listening test before this one may have suspended it.
        EyestrainManager.setSuspended(false);
        pick(otherTab(), R.id.panel_eye_strain, 1);
        // Picking the time alone does not start the timer; the reader has to run its pass first.
        assertFalse(EyestrainManager.timerActive);
        // The host's part: the app's task is the one on top, as a phone reports it while reading.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), TextViewerActivity.class);
        // The shadow ActivityManager reports the reader's task as the one on top.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        try {
            BookScreens.start(BookScreens.open(BookScreens.writeBook("tale.txt", "UTF-8")));
            // On resume the reader runs a scheduling pass, which arms the reminder's timer.
            assertTrue(TestDevice.waitFor(() -> EyestrainManager.timerActive));
        } finally {
            // The timer is static, so it is stopped even on failure to keep later tests from
            // seeing it running.
            EyestrainManager.stopTimer();
        }
    }
}
