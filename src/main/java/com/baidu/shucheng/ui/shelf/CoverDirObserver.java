/*
 * Watches the covers directory under the storage root and sends an in-app shelf refresh broadcast
 * whenever a file there finishes writing or is moved in; events arrive only after startWatching is
 * called.
 */
package com.baidu.shucheng.ui.shelf;

import android.content.Intent;
import android.os.FileObserver;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

/**
 * 图片目录监听器
 */
public class CoverDirObserver extends FileObserver {
    public CoverDirObserver() {
        super(StoragePaths.resolvePath("/covers/"), FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO);
    }

    @Override
    public void onEvent(int event, String path) {
        // Masking strips flag bits so the plain event codes match.
        switch (event & FileObserver.ALL_EVENTS) {
            case FileObserver.CLOSE_WRITE:
            case FileObserver.MOVED_TO:
                // a cover file was written or moved in: ask the shelf to refresh
                LocalBroadcastManager.getInstance(ApplicationInit.appContext)
                        .sendBroadcast(new Intent("com.baidu.shucheng.ACTION_REFRESH_BOOK_SHELF"));
        }
    }
}
