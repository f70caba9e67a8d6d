package com.baidu.shucheng91.setting.color;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netprotocol.netreader.LocalServer;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.setting.Setting;
import com.baidu.shucheng91.storage.setup.DefaultDataInstaller;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import appserver.AppServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The typeface screen lists the default, the installed and the server's fonts; a server font
 * downloads and installs, and choosing one makes it the reading typeface.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypefaceActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private final String fontName = ApplicationInit.appContext.getString(R.string.default_font_name);

    @Before
    public void setUp() throws Exception {
        // Setting hosts ColorSetting as an embedded activity, fetched below as "Module1".
        TestDevice.allowEmbeddedActivities();
        LocalServer.bindDownloadService();
        // The first start installs the bundled default font into the font folder.
        DefaultDataInstaller.setupDefaults(false, 0);
        File font = new File(StoragePaths.getWritableDir(), FontFolder.fontDir + fontName + ".ttf");
        // Installed once the copy no longer grows.
        long last = -1;
        // Polls every 100 ms for at most 100 rounds (about 10 s). It stops once the file is
        // non-empty and its length equals the previous round's; e.g. 8192 seen twice in a row ends
        // it. If the file never settles, the loop just runs out and the test goes on.
        for (int i = 0; i < 100 && !(font.length() > 0 && font.length() == last); i++) {
            last = font.length();
            Thread.sleep(100);
        }
    }

    /**
     * Builds a fresh row view for the position on every call and reads its name label.
     */
    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.typeface_name)).getText().toString();
    }

    /** Opens the font screen from the reading settings' font style. */
    private static TypefaceActivity openFontScreen() {
        ActivityController<Setting> settings = Robolectric.buildActivity(Setting.class,
                new Intent(RuntimeEnvironment.getApplication(), Setting.class)).setup();
        ColorSetting colorSetting = (ColorSetting) settings.get().getLocalActivityManager().getActivity("Module1");
        colorSetting.findViewById(R.id.label_font_style).performClick();
        // The font screen is started for a result. Robolectric records the intent instead of
        // launching it, so the screen is built from that intent by hand.
        Intent intent = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TypefaceActivity.class, intent).setup().get();
    }

    /** The row of the font on the screen's list, or the list's size. */
    private static int position(TypefaceActivity screen, String fontName) {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        int position = 0;
        // Yields typefaces.size() when no row has the name; callers test the result with "< size".
        while (position < screen.typefaces.size() && !fontName.equals(name(list, position))) {
            position++;
        }
        return position;
    }

    @Test
    public void installedDefaultFontIsListedAndChosen() throws Exception {
        assertTrue(FontFolder.isTypefaceInstalled(fontName));

        TypefaceActivity screen = openFontScreen();
        TestDevice.idle(1000);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // Row 0 is the default entry, ahead of the installed fonts.
        assertEquals(ApplicationInit.appContext.getString(R.string.string_defaule), name(list, 0));
        int position = position(screen, fontName);
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(fontName, name(list, position));
        row.findViewById(R.id.btn_typeface_use_radio).performClick();
        TestDevice.idle(1000);
        assertEquals(fontName, ReadSettings.getInstance().getTypefaceName());
        // Choosing a font hands RESULT_OK back to the settings screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The reader's paint takes the typeface loaded from the installed file.
        assertNotSame(Typeface.DEFAULT, FontFolder.loadTypeface(ReadSettings.getInstance().getFontName()));
    }

    @Test
    public void onlineFontIsDownloadedAndInstalled() throws Exception {
        AppServer server = AppServer.launch();
        try {
            final TypefaceActivity screen = openFontScreen();
            // The server's font list shows Serif, not installed yet.
            assertTrue(TestDevice.waitFor(() -> position(screen, "Serif") < screen.typefaces.size()));
            assertFalse(FontFolder.isTypefaceInstalled("Serif"));
            ListView list = (ListView) screen.findViewById(R.id.listView);
            View row = list.getAdapter().getView(position(screen, "Serif"), null, list);
            row.findViewById(R.id.btn_typeface_install).performClick();
            final String download = screen.getString(R.string.download_immediately);
            // Install asks first; the dialog's download button is awaited and only then clicked.
            assertTrue(TestDevice.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && TestDevice.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), download) != null));
            TestDevice.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), download);

            String done = screen.getString(R.string.hite_download_typeface, "Serif");
            // The toast naming Serif marks both the download and the install as done.
            assertTrue(TestDevice.waitFor(() -> ShadowToast.showedToast(done)));
            assertTrue(FontFolder.isTypefaceInstalled("Serif"));
            assertNotSame(Typeface.DEFAULT, FontFolder.loadTypeface("Serif"));
            // The install reloads the list from the server; the test ends once that load is done,
            // since the reset at a test's end drops the answer that the load thread waits for.
            TestDevice.idle(500);
            assertTrue(TestDevice.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(thread -> thread instanceof TypefaceLoadThread)));
        } finally {
            server.stop();
        }
    }
}
