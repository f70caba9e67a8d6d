package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.webkit.WebView;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Reading actions: "readbook", "readonline", "listenbook", "listenonline", "readcomic" and
 * "readmag". The book is opened off the main thread ({@link ReadMetaTask}) while a progress
 * dialog shows: a packed ".ndb" book is fetched into {@link #tempFile} and opened by
 * {@link NdbOpenThread}; any other book is opened by the reader itself from the action
 * ("key_entity", as the store's routes hand it on). The reader's intent comes back to
 * {@link #handler} (message 2), which starts it.
 */
public class ReadMetaNdAction extends NdActionBase {

    /** The ".ndb" file being opened. */
    File tempFile;

    /** UI handler: 0 hides the progress, 1 shows it, 2 starts the intent in obj. */
    Handler handler;

    /** Whether the action came from a page of the store. */
    boolean fromWebView;

    /**
     * Starts as "readbook" and then keeps the type of the last action that had one, so this
     * instance reports the last type it handled.
     */
    private String actionName = "readbook";

    @Override
    public String getActionName() {
        return actionName;
    }

    @Override
    protected int handle(WebView webView, NdActionData2 data, NdActionHandler ndHandler) {
        // Set on every call and handed to the worker task, so each start reports its own origin.
        fromWebView = true;
        return start(data, ndHandler);
    }

    @Override
    protected int handle(NdActionData2 data, NdActionHandler ndHandler, boolean exitWhenBack) {
        fromWebView = false;
        return start(data, ndHandler);
    }

    private int start(NdActionData2 data, NdActionHandler ndHandler) {
        if (getActivity() == null || data.getUrl() == null) {
            return -1;
        }
        if (data.getType() != null) {
            actionName = data.getType();
        }
        // The progress message is queued before the worker starts, so the dialog is up while the
        // book is fetched.
        handler = new ReadMetaHandler(this);
        handler.sendEmptyMessage(1);
        new Thread(new ReadMetaTask(this, data, ndHandler, fromWebView)).start();
        return 0;
    }

    /** Whether the screen that asked is still there to show the book. */
    boolean isReadable() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    void showProgress() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showWaiting(0);
        }
    }

    void hideProgress() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideWaiting();
        }
    }

    /**
     * Opens the book of info; runs on the worker thread.
     *
     * @param autoMode listening actions start playing at once
     */
    void onReadStart(NdActionData2 info, NdActionHandler ndHandler, boolean autoMode) {
        String url = info.getUrl();
        // Only the path is checked: the query is cut off and case is ignored, so "a/b.NDB?x=1"
        // counts as a packed book.
        if (url.toLowerCase(Locale.getDefault()).split("\\?")[0].endsWith(".ndb")) {
            // The name is the url's hash in hex, so the same url always maps to the same temp
            // file, which a later fetch overwrites.
            tempFile = new File(StoragePaths.getReadablePath("/temp/" + Integer.toHexString(url.hashCode()) + ".ndb", 0L));
            if (fetch(url, tempFile)) {
                new NdbOpenThread(this, info).start();
            } else {
                // A failed fetch only hides the progress; no book is opened.
                handler.sendEmptyMessage(0);
            }
            return;
        }
        Intent intent = new Intent(getActivity(), TextViewerActivity.class);
        intent.putExtra("key_entity", info);
        intent.putExtra("key_create_ndl", autoMode);
        // This runs on the worker thread, so the reader is started through the handler; message 0
        // then hides the progress.
        handler.sendMessage(handler.obtainMessage(2, intent));
        handler.sendEmptyMessage(0);
    }

    private static boolean fetch(String url, File target) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status outside 200..299 fails before the target file is created; only the folder
            // may already exist.
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.e(e);
            // A partly written file is removed, so it is not left in place to be opened later.
            target.delete();
            return false;
        } finally {
            // Both streams close before the connection is dropped; a failed close is only logged.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Logger.e(e);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
