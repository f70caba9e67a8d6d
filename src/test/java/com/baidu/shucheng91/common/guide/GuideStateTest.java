package com.baidu.shucheng91.common.guide;

import android.content.Context;
import android.content.Intent;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.splash.OperateGuideActivity;
import com.baidu.shucheng91.TestDevice;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The feature guide shows once per version: after it was seen, the next start needs it no more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideStateTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /** The guide state is read once per process; a new start of the app reads it again. */
    private static GuideState startedApp() throws Exception {
        // Clearing the static instance by reflection makes the next getInstance build a new one
        // that reads the stored state again.
        Field field = GuideState.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        return GuideState.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh instance, not one left behind by an earlier test in the
        // same process.
        startedApp();
    }

    @Test
    public void guideShownOnceIsNotNeededAtTheNextStart() throws Exception {
        assertTrue(GuideState.getInstance().isNeedGuide());

        ActivityController<OperateGuideActivity> guide = Robolectric.buildActivity(OperateGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OperateGuideActivity.class)).setup();
        assertFalse(guide.get().isFinishing());
        // The guide is run through to destroy before its state is checked.
        guide.pause().stop().destroy();

        assertFalse(GuideState.getInstance().isNeedGuide());
        String version = RuntimeEnvironment.getApplication().getString(R.string.version);
        // The current version string is stored under "code_guide" in SYSTEM_SETTING.
        assertEquals(version, RuntimeEnvironment.getApplication()
                .getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE).getString("code_guide", null));
        // Even a fresh instance, reading only the stored preference, no longer asks for the guide.
        assertFalse(startedApp().isNeedGuide());
    }
}
