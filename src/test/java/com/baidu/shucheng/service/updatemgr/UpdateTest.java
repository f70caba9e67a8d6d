package com.baidu.shucheng.service.updatemgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.baidu.shucheng.service.updatemgr.download.ErrorMessages;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;
import com.baidu.netprotocol.netreader.LocalServer;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.WebHost;
import com.baidu.shucheng91.view.webview.BaseWebView;

import appserver.AppServer;
import fi.iki.elonen.NanoHTTPD;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * The update check that the about page starts: it asks the server, offers a newer version and
 * downloads its package, which is installed only when its md5 matches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private final byte[] apk = "a newer reader".getBytes();
    private NanoHTTPD server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A server that offers version 2 with the md5 (the app's server never has a newer version). */
    private void offer(String md5) throws Exception {
        LocalServer local = new LocalServer();
        server = local;
        local.answer("/files/reader-2.apk", apk).answer("/v1/91down/upgrade", "{\"flag\":1,\"patch\":{\"md5\":\""
                + md5 + "\",\"url\":\"" + LocalServer.base() + "/files/reader-2.apk\",\"version\":\"2.0\",\"cmd\":\"optional\","
                + "\"size\":\"1 KB\",\"versioncode\":2,\"desc\":\"A new shelf\"}}");
    }

    /** Checks as the about page's link does; the one-second throttle of the check has passed. */
    private void check() {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        UpdateLauncher.startThrottledUpdate(activity, null);
    }

    private static String hex(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** The message's toast showed and the check's waiting dialog closed (the check ended). */
    private static boolean reported(int message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return false;
            }
        }
        return ShadowToast.showedToast(ErrorMessages.getMessage(message));
    }

    private boolean offered() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && "A new shelf".equals(shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        String md5 = hex(apk);
        offer(md5);
        check();
        assertTrue(TestDevice.waitFor(this::offered));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        final File saved = new File(UpdateFileUtils.getUpdateDir(), md5 + ".apk");
        assertTrue(TestDevice.waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(saved.getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    /** A connectivity change on Wi-Fi, as the system sends it; returns once its check has run. */
    private void wifiChange() throws Exception {
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof WifiUpdateThread) {
                thread.join();
            }
        }
    }

    @Test
    public void wifiCheckWithinTwelveHoursOfTheLastLeavesTheNextChangeToCheck() throws Exception {
        offer(hex(apk));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UpdateLauncher.startUpdate(activity, null);
        SharedPreferences times = activity.getSharedPreferences("update_config", 0);
        times.edit().putLong("update_wifi_time", System.currentTimeMillis()).commit();
        wifiChange();
        assertEquals(null, ((LocalServer) server).find("/v1/91down/upgrade"));

        times.edit().putLong("update_wifi_time", 0).commit();
        wifiChange();
        assertTrue(((LocalServer) server).find("/v1/91down/upgrade") != null);
    }

    @Test
    public void aboutPageCheckFindsTheAppUpToDate() throws Exception {
        server = AppServer.launch();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ((ViewPager) main.findViewById(R.id.nv_pager0)).setCurrentItem(0, false);
        assertTrue(TestDevice.waitFor(() -> main.findViewById(R.id.update_ver) != null));
        main.findViewById(R.id.update_ver).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommWebViewActivity.class.getName(), page.getComponent().getClassName());
        CommWebViewActivity about = Robolectric.buildActivity(CommWebViewActivity.class, page).setup().get();
        final BaseWebView web = (BaseWebView) about.findViewById(R.id.book_store_webview);
        assertTrue(TestDevice.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        // The link's bridge call starts the check (its one-second throttle has passed).
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        WebHost.tap(web, "检查更新");
        assertTrue(TestDevice.waitFor(() -> reported(111)));
    }

    @Test
    public void corruptPackageAndServerErrorAreReported() throws Exception {
        // A package whose md5 differs from the patch's is deleted, never installed.
        String md5 = hex("another package".getBytes());
        offer(md5);
        check();
        assertTrue(TestDevice.waitFor(this::offered));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestDevice.waitFor(() -> reported(104)));
        assertFalse(new File(UpdateFileUtils.getUpdateDir(), "reader-2.apk").exists());
        assertFalse(new File(UpdateFileUtils.getUpdateDir(), md5 + ".apk").exists());
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedActivity());

        server.stop();
        check();
        assertTrue(TestDevice.waitFor(() -> reported(102)));
    }
}
