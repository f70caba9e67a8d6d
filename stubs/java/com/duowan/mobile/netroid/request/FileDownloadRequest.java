/*
 * Part of the stand-in for the Netroid HTTP library (com.duowan.mobile.netroid), which can't be
 * had: a small working replacement over HttpURLConnection that keeps the names its users import.
 */
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a URL into a file. The bytes go to "<file>.tmp" first, which is renamed to the file
 * when complete; a later try goes on from where an earlier one stopped, where the server allows.
 */
public class FileDownloadRequest extends Request<Void> {

    private final File storeFile;
    private final File tempFile;

    public FileDownloadRequest(String storeFilePath, String url) {
        super(url, null);
        storeFile = new File(storeFilePath);
        tempFile = new File(storeFilePath + ".tmp");
    }

    /** Asks for the rest of the file when part of it is there already. */
    @Override
    public void prepare() {
        if (tempFile.length() > 0) {
            addHeader("Range", "bytes=" + tempFile.length() + "-");
        } else {
            getHeaders().remove("Range");
        }
    }

    @Override
    protected Void parseResponse(HttpURLConnection connection, String defaultCharset) throws IOException {
        File dir = storeFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
        InputStream in = connection.getInputStream();
        FileOutputStream out = new FileOutputStream(tempFile, append);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (isCanceled()) {
                    throw new IOException("download canceled: " + getUrl());
                }
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        if (storeFile.exists()) {
            storeFile.delete();
        }
        if (!tempFile.renameTo(storeFile)) {
            throw new IOException("cannot move download to " + storeFile);
        }
        return null;
    }
}
