package com.baidu.shucheng.ui.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Wi-Fi transfer: the shelf starts the upload server, an upload lands on the shelf, stop ends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiTransferTest {

    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void uploadLandsOnShelfAndStopEndsServer() throws Exception {
        final File uploaded = new File(TestDevice.appFolder(), "sent.txt");
        final ShelfScreen shelf = ShelfScreen.start();

        shelf.fragment.getView().findViewById(R.id.wifi_transfer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Only the port is taken from the shown address. The request below always goes to
        // loopback, whatever host the dialog shows.
        Matcher address = Pattern.compile("http://[^:/]+:(\\d+)/").matcher(message);
        if (!address.find()) {
            fail("no address shown: " + message);
        }
        URL server = new URL("http://127.0.0.1:" + address.group(1) + "/");

        // The server answers an upload with 303. Redirects are not followed, so that code is what
        // comes back. The bytes go up as GBK and are read back as GBK, which checks they are
        // stored unchanged.
        assertEquals(303, upload(server, "sent.txt", "第一章\n无线传来的书。\n".getBytes("GBK")));
        assertEquals("第一章\n无线传来的书。\n", new String(Files.readAllBytes(uploaded.toPath()), "GBK"));
        // the server asks the shelf to refresh; the shelf rescans and shows the book
        assertTrue(TestDevice.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shelf.findBook(uploaded) != null;
            }
        }));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stop click's work runs on the main looper. It is let run before the dialog and the
        // server are checked.
        TestDevice.idle(100);
        assertFalse(dialog.isShowing());
        // After stop, the connect must fail with an IOException. Any answer at all, whatever its
        // code, reaches fail.
        try {
            upload(server, "late.txt", new byte[] {1});
            fail("the server still answers after stop");
        } catch (IOException expected) {
            // connection refused
        }
        assertFalse(new File(uploaded.getParentFile(), "late.txt").exists());
    }

    private static int upload(URL server, String name, byte[] content) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) server.openConnection();
        connection.setInstanceFollowRedirects(false);
        // These timeouts keep a server that hangs from hanging the test.
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(5000);
        connection.setDoOutput(true);
        // The boundary must not occur in the content. The closing boundary carries an extra "--".
        String boundary = "----shelfboundary";
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"book\"; filename=\""
                    + name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(content);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        return connection.getResponseCode();
    }
}
