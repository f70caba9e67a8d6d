/*
 * Stand-in for the Wi-Fi book transfer module (com.baidu.miniserver), which can't be had: a small
 * working replacement. launch() starts an HTTP server on this machine (NanoHTTPD) whose page takes
 * uploaded files and stores them in the books folder the shelf scans (in the font folder when
 * the extras hold "fromTypeFace"), and shows the address to open in a dialog; closing the dialog
 * stops the server. Each stored file asks the shelf to refresh.
 */
package com.baidu.miniserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class TransferLauncher {

    /** Port tried first; a free one is taken when it is busy. */
    static final int DEFAULT_PORT = 8090;

    private static TransferLauncher instance;

    private UploadServer server;

    public static synchronized TransferLauncher getInstance() {
        if (instance == null) {
            instance = new TransferLauncher();
        }
        return instance;
    }

    /**
     * Starts the transfer server and shows its address until the user stops it. The request code
     * is the caller's; no result is sent back.
     */
    public void launch(Activity activity, Bundle extras, int requestCode) {
        boolean fonts = extras != null && extras.getBoolean("fromTypeFace", false);
        String dir = fonts
                ? StoragePaths.resolvePath(activity.getString(R.string.font) + File.separator)
                : StoragePaths.getWritableDir();
        stop();
        String message;
        try {
            server = startServer(activity.getApplicationContext(), new File(dir));
            message = "在同一网络的电脑浏览器中打开：\nhttp://" + localAddress() + ":"
                    + server.getListeningPort() + "/\n上传的文件会放到：" + dir;
        } catch (IOException e) {
            server = null;
            message = "无法启动传书服务：" + e.getMessage();
        }
        new AlertDialog.Builder(activity)
                .setTitle("WiFi传书")
                .setMessage(message)
                .setPositiveButton("停止", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        stop();
                    }
                })
                .show();
    }

    public void start(Activity activity, Bundle extras, int requestCode) {
        launch(activity, extras, requestCode);
    }

    private static UploadServer startServer(Context context, File dir) throws IOException {
        UploadServer started = new UploadServer(context, dir, DEFAULT_PORT);
        try {
            started.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException busy) {
            // the default port is taken: any free port
            started = new UploadServer(context, dir, 0);
            started.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        }
        return started;
    }

    private void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static String localAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface list: fall back to the loopback address
        }
        return "127.0.0.1";
    }

    /** Serves the upload page and stores the files posted to it in the target folder. */
    static class UploadServer extends NanoHTTPD {
        private final Context context;
        private final File targetDir;

        UploadServer(Context context, File targetDir, int port) {
            super(port);
            this.context = context;
            this.targetDir = targetDir;
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (Method.POST.equals(session.getMethod())) {
                Map<String, String> files = new HashMap<String, String>();
                try {
                    session.parseBody(files);
                } catch (Exception e) {
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT,
                            "upload failed: " + e.getMessage());
                }
                int stored = 0;
                for (Map.Entry<String, List<String>> param : session.getParameters().entrySet()) {
                    List<String> names = param.getValue();
                    for (int i = 0; i < names.size(); i++) {
                        // the n-th file of a field is kept under the field name + n (from 2 on)
                        String tmp = files.get(i == 0 ? param.getKey() : param.getKey() + (i + 1));
                        if (tmp != null && store(new File(tmp), names.get(i))) {
                            stored++;
                        }
                    }
                }
                if (stored > 0) {
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(new Intent("com.baidu.shucheng.ACTION_REFRESH_BOOK_SHELF"));
                }
                Response redirect = newFixedLengthResponse(Response.Status.REDIRECT_SEE_OTHER,
                        MIME_PLAINTEXT, "stored " + stored);
                redirect.addHeader("Location", "/");
                return redirect;
            }
            return newFixedLengthResponse(Response.Status.OK, MIME_HTML + "; charset=utf-8", page());
        }

        /** Copies an uploaded file into the target folder under its own base name. */
        boolean store(File uploaded, String fileName) {
            String name = fileName == null ? "" : new File(fileName.replace('\\', '/')).getName();
            if (TextUtils.isEmpty(name) || name.startsWith(".")) {
                return false;
            }
            if (!targetDir.exists() && !targetDir.mkdirs()) {
                return false;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(uploaded);
                out = new FileOutputStream(new File(targetDir, name));
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
        }

        private String page() {
            StringBuilder html = new StringBuilder();
            html.append("<html><head><meta charset=\"utf-8\"><title>WiFi传书</title></head><body>")
                    .append("<h3>WiFi传书</h3>")
                    .append("<form method=\"post\" enctype=\"multipart/form-data\">")
                    .append("<input type=\"file\" name=\"book\" multiple> ")
                    .append("<input type=\"submit\" value=\"上传\"></form><ul>");
            String[] names = targetDir.list();
            if (names != null) {
                for (String name : names) {
                    if (new File(targetDir, name).isFile()) {
                        html.append("<li>").append(TextUtils.htmlEncode(name)).append("</li>");
                    }
                }
            }
            return html.append("</ul></body></html>").toString();
        }

        private static void closeQuietly(java.io.Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
