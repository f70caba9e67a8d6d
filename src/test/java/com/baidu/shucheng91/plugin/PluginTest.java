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

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The plug-in screen fetches the PDF plug-in's entry from the local server, downloads its archive
 * through the download service and installs the library from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    @Rule
    public final TestDevice device = new TestDevice();

    private LocalServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refusedListShowsTheErrorPage() throws Exception {
        server = new LocalServer();
        NdDataHelper.clearPlugInTmp();
        LocalServer.bindDownloadService();
        server.answer("/v1/91down/pdf", "{\"code\":1,\"msg\":\"busy\",\"result\":{}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlugInDetailActivity.class).putExtra("type", 1);
        final PlugInDetailActivity activity = Robolectric.buildActivity(PlugInDetailActivity.class, intent).setup().get();
        assertTrue(TestDevice.waitFor(() -> activity.findViewById(R.id.panel_error).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.findViewById(R.id.panel_right).getVisibility());
        assertEquals(1, server.requests.size());
    }

    @Test
    public void pdfPluginIsFetchedDownloadedAndInstalled() throws Exception {
        server = new LocalServer();
        String lib = System.mapLibraryName("pdfengine");
        NdDataHelper.clearPlugInTmp();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(lib));
            out.write("engine".getBytes("UTF-8"));
        }
        server.bodies.put("/files/pdf.zip", zip.toByteArray());
        server.answer("/v1/91down/pdf", "{\"code\":0,\"msg\":\"ok\",\"result\":{\"pageIndex\":1,\"pageNum\":1,"
                + "\"dataList\":[{\"id\":7,\"type\":1,\"name\":\"PDF\",\"packageName\":\"pdfengine\",\"size\":\"1 KB\","
                + "\"remark\":\"reads PDF\",\"downloadUrl\":\"" + LocalServer.base() + "/files/pdf.zip\"}]}}");
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.bindDownloadService();

        // As the PDF reader opens it when the engine is missing.
        Intent intent = new Intent(app, PlugInDetailActivity.class).putExtra("type", 1);
        final PlugInDetailActivity activity = Robolectric.buildActivity(PlugInDetailActivity.class, intent).setup().get();
        final String download = app.getString(R.string.download_immediately);
        assertTrue(TestDevice.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && TestDevice.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), download) != null));
        assertEquals("PDF", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        TestDevice.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.download_immediately));

        final File installed = new File(PlugInUtils.libDir + lib);
        final TextView state = (TextView) activity.findViewById(R.id.tv_state);
        assertTrue(TestDevice.waitFor(() -> installed.isFile()
                && state.getText().toString().equals(app.getString(R.string.plugin_state_installed))));
        assertEquals("engine", new String(Files.readAllBytes(installed.toPath()), "UTF-8"));
        assertTrue(server.requests.get(0).startsWith("GET /v1/91down/pdf?"));
        // The service's progress reached the screen's bar (matched by the record's id).
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pgb_installing)).getProgress());
    }
}
