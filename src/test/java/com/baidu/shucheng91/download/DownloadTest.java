package com.baidu.shucheng91.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netprotocol.netreader.LocalServer;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Downloads through the download action, its panel and the download service from the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private LocalServer server;
    private DownloadManagerService service;
    private Activity host;
    /**
     * 200000 bytes of a running pattern, so bytes written at the wrong offset change the content.
     */
    private final byte[] body = new byte[200000];
    private File saved;

    @Rule
    public TestName test = new TestName();
    /** Each test downloads its own book: the download records outlive a test. */
    private String name;

    @Before
    public void setUp() throws Exception {
        name = test.getMethodName() + ".txt";
        server = new LocalServer();
        for (int i = 0; i < body.length; i++) {
            // The cast keeps the low 8 bits: index 300 becomes 44.
            body[i] = (byte) i;
        }
        server.bodies.put("/files/" + name, body);
        service = LocalServer.bindDownloadService();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 9 is the same type the download is started with, so this is where that download is
        // saved.
        saved = new File(DownloadData.buildFilePath(name, 9));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A book's download as the store starts it: confirmed in the action's dialog, it opens the panel. */
    private DownloadPanel startFromAction(String path) throws Exception {
        // path.substring(7) drops the 7 characters of "/files/", leaving the file name, for
        // example "cancel-x.txt".
        NdActionLauncher.startDownload(host, true, LocalServer.base() + path, path.substring(7), 9, null, 0);
        // Runs the main looper so the confirm dialog is showing before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        TestDevice.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.download_immediately));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DownloadPanel.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadPanel.class, intent).setup().get();
    }

    private DownloadData record(String name) {
        for (DownloadData data : NdbProgressHelper.loadDownloads(host)) {
            // Records are matched by type label, "_" and the file name, not by the server URL.
            if (data.getUrl().equals(DownloadData.getLabelByType(9) + "_" + name)) {
                return data;
            }
        }
        return null;
    }

    @Test
    public void downloadActionFetchesFileIntoBookFolderWithPanelProgress() throws Exception {
        final DownloadPanel panel = startFromAction("/files/" + name);
        assertTrue(TestDevice.waitFor(() -> panel.isFinishing()));
        // The bar runs to 1000, so 1000 is shown as "100.0%".
        assertEquals(1000, panel.progressBar.getProgress());
        assertEquals("100.0%", panel.progressText.getText().toString());
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        assertEquals(saved.getPath(), record(name).getSavePath());
        // getRetryCount holds the download state here: 2 once finished, 1 when paused, 5 when
        // failed.
        assertEquals(2, record(name).getRetryCount());
    }

    @Test
    public void pausedDownloadResumesFromItsPartialFileAndCancelDropsIt() throws Exception {
        // A 40 ms delay keeps the transfer running long enough to be stopped part-way.
        server.delayMs = 40;
        final DownloadPanel panel = startFromAction("/files/" + name);
        // Past 100 of 1000 means over 10% has arrived.
        assertTrue(TestDevice.waitFor(() -> panel.progressBar.getProgress() > 100));
        // The service stopping pauses its transfer (status 1), keeping the partial file.
        service.onDestroy();
        final File temp = new File(saved.getPath() + ".temp");
        assertTrue(TestDevice.waitFor(() -> record(name).getRetryCount() == 1));
        // Lets the stopped transfer finish writing before the partial file is measured.
        Thread.sleep(300);
        long partial = temp.length();
        assertTrue(partial > 0 && partial < body.length);

        // Asked again, a new service resumes it from the partial file's end.
        server.delayMs = 0;
        // A newly bound service, as after the first one was destroyed.
        service = LocalServer.bindDownloadService();
        final DownloadPanel again = startFromAction("/files/" + name);
        assertTrue(TestDevice.waitFor(() -> again.isFinishing()));
        // The last request asks only for the remainder; with 60000 bytes kept it ends in
        // "bytes=60000-".
        assertTrue(server.requests.toString(), server.requests.get(server.requests.size() - 1).endsWith("bytes=" + partial + "-"));
        // The whole body matches only if the resumed bytes were appended at the partial file's
        // end.
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));

        // Cancelled from the panel, a download stops, and its partial file and record go.
        server.delayMs = 40;
        // A separate file name, so cancelling does not touch the finished download.
        server.bodies.put("/files/cancel-" + name, body);
        final DownloadPanel third = startFromAction("/files/cancel-" + name);
        assertTrue(TestDevice.waitFor(() -> third.progressBar.getProgress() > 100));
        third.findViewById(R.id.exit_button).performClick();
        assertTrue(third.isFinishing());
        File cancelled = new File(DownloadData.buildFilePath("cancel-" + name, 9));
        // The sleep and the looper run let the cancellation remove the file and the record before
        // the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(cancelled.getPath() + ".temp").exists() || cancelled.exists());
        assertEquals(null, record("cancel-" + name));
    }

    @Test
    public void failedRequestMarksTheDownloadFailed() throws Exception {
        // No path has a body any more, so the download request cannot fetch the file.
        server.bodies.clear();
        startFromAction("/files/" + name);
        // State 5 marks the download failed.
        assertTrue(TestDevice.waitFor(() -> record(name) != null && record(name).getRetryCount() == 5));
        // The failure toast is the file name, a colon, then the message.
        assertEquals(name + ":" + host.getString(R.string.toast_msg_download_index_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());
    }
}
