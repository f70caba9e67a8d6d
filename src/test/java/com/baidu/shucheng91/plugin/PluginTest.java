package com.baidu.shucheng91.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.netprotocol.NdDataHelper;
import com.baidu.shucheng91.TestDevice;
import com.baidu.netprotocol.netreader.LocalServer;

import appserver.AppServer;
import fi.iki.elonen.NanoHTTPD;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The plug-in screen fetches the PDF plug-in's entry from the app's server, downloads its archive
 * through the download service and installs the library from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * Typed NanoHTTPD so tearDown can stop either the LocalServer or the AppServer a test started.
     */
    private NanoHTTPD server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refusedListShowsTheErrorPage() throws Exception {
        // Kept as a LocalServer for answer and requests, and also stored in the field so tearDown
        // stops it.
        LocalServer server = new LocalServer();
        this.server = server;
        // Each test starts with the plug-in temp area cleared.
        NdDataHelper.clearPlugInTmp();
        // The download service is bound before the screen needs it.
        LocalServer.bindDownloadService();
        // A non-zero code refuses the list.
        server.answer("/v1/91down/pdf", "{\"code\":1,\"msg\":\"busy\",\"result\":{}}");
        // Type 1 is the same type checkInstalled is asked about in the next test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugInDetailActivity.class).putExtra("type", 1);
        final PlugInDetailActivity activity = Robolectric.buildActivity(PlugInDetailActivity.class, intent).setup().get();
        assertTrue(TestDevice.waitFor(() -> activity.findViewById(R.id.panel_error).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.panel_right).getVisibility());
        // Exactly one request: a refusal is not retried.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void pdfPluginIsFetchedDownloadedAndInstalled() throws Exception {
        server = AppServer.launch();
        NdDataHelper.clearPlugInTmp();
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.bindDownloadService();

        // As the PDF reader opens it when the engine is missing.
        Intent intent = new Intent(app, PlugInDetailActivity.class).putExtra("type", 1);
        final PlugInDetailActivity activity = Robolectric.buildActivity(PlugInDetailActivity.class, intent).setup().get();
        final String download = app.getString(R.string.download_immediately);
        // The entry has loaded once the dialog with the download button is showing.
        assertTrue(TestDevice.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && TestDevice.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), download) != null));
        assertEquals("PDF插件", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        TestDevice.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), download);

        final TextView state = (TextView) activity.findViewById(R.id.tv_state);
        // Installation ends asynchronously, after download and unpacking, so the state is polled.
        assertTrue(TestDevice.waitFor(() -> state.getText().toString().equals(app.getString(R.string.plugin_state_installed))));
        // The PDF reader now finds its engine installed and opens PDF books directly.
        assertEquals(2, PlugInUtils.checkInstalled(1, "pdfparser"));
        // The service's progress reached the screen's bar (matched by the record's id).
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pgb_installing)).getProgress());
    }
}
