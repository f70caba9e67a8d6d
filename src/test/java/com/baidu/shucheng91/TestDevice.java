package com.baidu.shucheng91;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shucheng91.bookread.text.textpanel.loader.CacheManager;
import com.baidu.shucheng91.setting.ReadSettings;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test support: the device the app runs on.
 * <p>
 * Storage: the app fixes its storage roots once per process (StoragePaths.externalRoot and
 * dataRoot, from android.os.Environment) and keeps books, downloads and plug-ins under them. The
 * shadow {@link Storage}, named in robolectric.properties, puts the external storage and the data
 * folder in one temp folder for the whole test run, so every test sees the same roots and nothing
 * is written to the host's /data. As a rule, this class mounts the external storage with free
 * space, as a device has it, and gives each test empty storage with the app's data folder, and
 * the default reading settings.
 * <p>
 * Also the waits that run the main looper while the app's own threads work, and view look-ups.
 */
public class TestDevice extends ExternalResource {

    /**
     * The path travels in a system property, not a static field. Each sandbox loads this class
     * anew, but all of them share the JVM's properties.
     */
    private static final String ROOT = "shucheng.test.device";

    /** Where the device's external storage and data folder lie during this run. */
    @Implements(Environment.class)
    public static class Storage extends ShadowEnvironment {

        @Implementation
        protected static File getExternalStorageDirectory() {
            return new File(root(), "sdcard");
        }

        @Implementation
        protected static File getDataDirectory() {
            return new File(root(), "data");
        }
    }

    /** The run's storage folder, shared by every sandbox of this JVM and deleted when it ends. */
    private static synchronized File root() {
        String path = System.getProperty(ROOT);
        if (path == null) {
            try {
                path = Files.createTempDirectory("device").toString();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The folder is removed only when the JVM exits. Between tests, mount empties it
            // instead.
            System.setProperty(ROOT, path);
            final File folder = new File(path);
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    delete(folder);
                }
            });
        }
        return new File(path);
    }

    @Override
    protected void before() {
        mount();
        // The reading settings outlive a test in their singleton: each test starts from the defaults.
        if (RuntimeEnvironment.getApplication() instanceof ApplicationInit) {
            ReadSettings.getInstance().resetDefaults();
        }
        // So do the reader's cached pages, which another test's book of the same name left: each
        // test starts without them, as a new process does.
        ((Map<?, ?>) ReflectionHelpers.getField(CacheManager.getInstance(), "entries")).clear();
    }

    /**
     * Empties the device's storage, mounts the external storage with free space and makes the
     * app's data folder; returns the app's folder (where its books lie).
     */
    public static File mount() {
        // The root is emptied, not removed. The app fixed its storage roots to paths under it once
        // per process, and those paths must stay valid.
        File[] left = root().listFiles();
        for (File f : left == null ? new File[0] : left) {
            delete(f);
        }
        new File(StoragePaths.externalRoot).mkdirs();
        new File(StoragePaths.dataRoot, "data/" + StoragePaths.getPackageName()).mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stats give 100000 blocks with 50000 free and available, so the storage shows half
        // its space free.
        ShadowStatFs.registerStats(StoragePaths.externalRoot, 100000, 50000, 50000);
        return appFolder();
    }

    /**
     * The settings screen embeds its tabs through LocalActivityManager; Robolectric's package
     * manager can't answer the SDK sandbox check that SDK 35 makes for such an embedded start,
     * so the check is turned off as on a device without the SDK sandbox.
     */
    public static void allowEmbeddedActivities() throws Exception {
        com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
                new com.android.sdksandbox.flags.FeatureFlagsImpl());
        // FEATURE_FLAGS is static. Every later use of these flags in this sandbox sees the check
        // turned off.
        flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        java.lang.reflect.Field field = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
        field.setAccessible(true);
        field.set(null, flags);
    }

    /** The app's folder on the external storage. */
    public static File appFolder() {
        return new File(StoragePaths.getWritableDir());
    }

    private static void delete(File file) {
        // A symbolic link is removed without following it, so nothing outside the link is deleted.
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }

    /**
     * Runs the main looper 100 ms at a time, letting the app's threads work in between, until done
     * holds or about the given seconds have passed; returns done's last answer.
     */
    public static boolean until(Callable<Boolean> done, int seconds) throws Exception {
        // This is long arithmetic. Ten seconds is 10,000,000,000 ns, which is past int's
        // 2,147,483,647.
        long end = System.nanoTime() + seconds * 1000000000L;
        do {
            // Each round moves the looper clock 100 ms and runs what falls due. The 50 ms real
            // sleep lets the app's threads progress. The deadline is counted in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        } while (System.nanoTime() < end);
        // One last check after the deadline, so a result that landed during the final sleep still
        // counts.
        return done.call();
    }

    /** until(done, 10). */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        return until(done, 10);
    }

    /** Runs the main looper for the given time, 100 ms at a time, letting the app's threads work. */
    public static void idle(long millis) throws InterruptedException {
        // The time is split into steps of at most 100 ms. For example, 250 runs as 100, 100, 50,
        // with a 40 ms real sleep after each.
        for (long run = 0; run < millis; run += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - run)));
            Thread.sleep(40);
        }
    }

    /** Lays the view out at 480 x height, so lists and pagers make their rows and pages; returns it. */
    public static <T extends View> T layout(T view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
        return view;
    }

    /**
     * The first view under root of the type (with the text, if one is given), leaving out views
     * that are not visible; or null.
     */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)
                && (text == null || root instanceof TextView && text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first visible text view (or button) under root that shows the text, or null. */
    public static TextView findText(View root, String text) {
        return find(root, TextView.class, text);
    }

    /** Taps the visible text view (or button) under root that shows the text. */
    public static void click(View root, String text) {
        TextView view = findText(root, text);
        assertNotNull("no \"" + text + "\" shown", view);
        view.performClick();
    }

    /** The first visible view of the type (with the text, if one is given) in the latest dialog, or null. */
    public static <T extends View> T inLatestDialog(Class<T> type, String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, text);
    }

    /** The texts of each row of the list, as its adapter makes them. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, not reuse the one
            // on screen.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The texts of the view and its children, joined by spaces. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            // A space goes only between two non-empty parts. For example, "a", "" and "b" give "a
            // b".
            text.append(text.length() > 0 && child.length() > 0 ? " " : "").append(child);
        }
        return text.toString();
    }
}
