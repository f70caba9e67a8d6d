package com.baidu.shucheng.service.updatemgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.shucheng.service.updatemgr.download.ErrorMessages;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;
import com.baidu.netprotocol.netreader.LocalServer;
import com.baidu.shucheng91.TestDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * The update check that the settings page starts: it asks the local server, offers the newer
 * version and downloads its package, which is installed only when its md5 matches.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private final byte[] apk = "a newer reader".getBytes();
    private LocalServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.bodies.put("/files/reader-2.apk", apk);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void serve(int flag, String md5) {
        server.answer("/v1/91down/upgrade", "{\"flag\":" + flag + ",\"patch\":{\"md5\":\"" + md5 + "\",\"url\":\""
                + LocalServer.base() + "/files/reader-2.apk\",\"version\":\"2.0\",\"cmd\":\"optional\",\"size\":\"1 KB\","
                + "\"versioncode\":2,\"desc\":\"A new shelf\"}}");
    }

    /** Checks as the settings page does; the one-second throttle of the check has passed. */
    private void check() {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        UpdateLauncher.startThrottledUpdate(activity, null);
    }

    private static String hex(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private boolean offered() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && "A new shelf".equals(shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        String md5 = hex(apk);
        serve(1, md5);
        check();
        assertTrue(TestDevice.waitFor(this::offered));
        assertTrue(server.requests.get(0).startsWith("GET /v1/91down/upgrade?"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        final File saved = new File(UpdateFileUtils.getUpdateDir(), md5 + ".apk");
        assertTrue(TestDevice.waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(saved.getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void staleAnswerCorruptPackageAndServerErrorAreReported() throws Exception {
        serve(0, hex(apk));
        check();
        assertTrue(TestDevice.waitFor(() -> ErrorMessages.getMessage(111).equals(ShadowToast.getTextOfLatestToast())));

        // A package whose md5 differs from the patch's is deleted, never installed.
        String md5 = hex("another package".getBytes());
        serve(1, md5);
        check();
        assertTrue(TestDevice.waitFor(this::offered));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestDevice.waitFor(() -> ErrorMessages.getMessage(104).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(new File(UpdateFileUtils.getUpdateDir(), "reader-2.apk").exists());
        assertFalse(new File(UpdateFileUtils.getUpdateDir(), md5 + ".apk").exists());
        assertEquals(null, shadowOf(activity.getApplication()).getNextStartedActivity());

        server.stop();
        check();
        assertTrue(TestDevice.waitFor(() -> ErrorMessages.getMessage(102).equals(ShadowToast.getTextOfLatestToast())));
    }
}
