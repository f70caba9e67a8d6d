package com.baidu.shucheng91.setting;

import android.content.Intent;
import android.os.Looper;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clear cache row of the settings screen measures the cache and its screen deletes it,
 * keeping what the app still needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClearCacheActivityTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Before
    public void setUp() throws Exception {
        // The settings screen hosts its tabs through its LocalActivityManager, which the tests
        // reach as "Module1" and "Module3".
        TestDevice.allowEmbeddedActivities();
    }

    private static File file(String relativePath, int size) throws Exception {
        // All files go under the app folder on the external root, where the cache measurement
        // looks.
        File file = new File(StoragePaths.externalRoot + StoragePaths.getAppDir() + relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Every cache folder is made on the external storage, so that none resolves elsewhere. */
    private static void cacheFolders() {
        for (String folder : new String[] {"/download", "/covers", "/Images", "/temp/CatalogCache1"}) {
            // mkdirs does nothing for a folder that already exists, so this can run again after a
            // clear.
            new File(StoragePaths.externalRoot + StoragePaths.getAppDir() + folder).mkdirs();
        }
    }

    @Test
    public void clearsTheCacheFoldersButKeepsWhatIsStillUsed() throws Exception {
        File temp = file("/temp/chapter.tmp", 3000);
        File image = file("/Images/header.jpg", 2000);
        File defaultImage = file("/Images/default.jpg", 500);
        File apk = file("/download/update.apk", 700);
        File book = file("/tale.txt", 100);
        File settings = file("/temp/reader.cfg", 100);
        cacheFolders();

        Setting setting = Robolectric.buildActivity(Setting.class,
                new Intent(RuntimeEnvironment.getApplication(), Setting.class)).setup().get();
        setting.findViewById(R.id.setting_view_teb_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "Module3" is the id under which the settings screen holds the other tab.
        SettingOther other = (SettingOther) setting.getLocalActivityManager().getActivity("Module3");
        other.findViewById(R.id.layout_clear_cache).performClick();
        // 5000 = chapter.tmp 3000 + header.jpg 2000. default.jpg (500), update.apk (700), tale.txt
        // and reader.cfg (100 each) are left out of the count.
        assertEquals(5000, ClearCacheActivity.cacheSize);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(ClearCacheActivity.class.getName(), intent.getComponent().getClassName());

        ClearCacheActivity screen = Robolectric.buildActivity(ClearCacheActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_clear_ok).performClick();
        // Polls up to 100 times; the real sleeps let the deletion run, and idleFor lets what it
        // posts to the main looper arrive.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(screen.isFinishing());
        // Success is shown only by this toast.
        assertEquals(screen.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
        assertFalse(temp.exists());
        assertFalse(image.exists());
        // default.jpg sits in the cleared Images folder and is still kept.
        assertTrue(defaultImage.exists());
        // The downloaded apk, the book and the reader's settings file stay in place although apk
        // and cfg sit in cache folders.
        assertTrue(apk.exists());
        assertTrue(book.exists());
        assertTrue(settings.exists());

        // With nothing left to clear the row only says so.
        cacheFolders();
        // cacheSize is a static field, measured again on each click of the row.
        other.findViewById(R.id.layout_clear_cache).performClick();
        assertEquals(0, ClearCacheActivity.cacheSize);
        assertEquals(other.getString(R.string.tv_cache_empty), ShadowToast.getTextOfLatestToast());
    }
}
