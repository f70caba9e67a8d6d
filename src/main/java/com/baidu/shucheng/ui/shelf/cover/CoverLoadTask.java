/*
 * Background job queued by loadCoverAsync for one shelf entry. It makes sure a cover exists on
 * disk, through BookCoverCache, by rebuilding a folder cover, or by downloading the image URL from
 * the book's parsed info. When that succeeds it posts message 0 with a LoadMessage to the loader's
 * handler, where loadCover runs again without force.
 */
package com.baidu.shucheng.ui.shelf.cover;

import android.view.View;

import com.baidu.shucheng91.bookread.db.BookInfo;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;
import com.baidu.shucheng91.bookshelf.BookCoverCache;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.baidu.shucheng91.download.DownloadConfig;
import com.baidu.shucheng91.download.DownloadManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

class CoverLoadTask implements Runnable {

    final BookItem item;
    final BookShelfLoader loader;
    final CoverCallback callback;
    final View view;
    /**
     * The entry's file, which may be a directory or a book file; run branches on which.
     */
    final File folder;

    CoverLoadTask(BookShelfLoader loader,
                  File file,
                  BookItem item,
                  View view,
                  CoverCallback callback) {
        this.loader = loader;
        this.folder = file;
        this.item = item;
        this.view = view;
        this.callback = callback;
    }

    public void run() {
        BookInfo info;
        try {
            if (this.folder != null) {
                // Directories, files with an existing cover, and files for which
                // createCoverIfAbsent reports success all go straight to the repaint; only the
                // remaining files try a download.
                if (this.folder.isDirectory() || BookCoverCache.getInstance().hasCoverFile(this.folder.getAbsolutePath())
                        || BookCoverCache.getInstance().createCoverIfAbsent(this.folder.getAbsolutePath())) {
                    if (this.folder.isDirectory()) {
                        loader.scanFolder(this.folder.getAbsolutePath());
                    }
                    LoadMessage loadMessage = new LoadMessage(this.loader);
                    loadMessage.item = this.item;
                    loadMessage.view = this.view;
                    loadMessage.callback = this.callback;
                    loader.handler.sendMessage(this.loader.handler.obtainMessage(0, loadMessage));
                    // Any exception, including an interrupted sleep, is logged by the catch below.
                    Thread.sleep(10);
                    return;
                }
                // When the info is null or the download status is not 0, the task ends without a
                // repaint, and the view keeps the null cover it was given.
                info = OfflineBookPacker.parseBookInfo(this.folder.getAbsolutePath());
                if (info != null) {
                    String coverUrl = info.getImgUrl();
                    if (DownloadManager.isReady()
                            && DownloadManager.getInstance(DownloadConfig.get).request(coverUrl, Md5Util.getCoverPath(this.folder.getAbsolutePath()), true, -1).getStatus() == 0) {
                        LoadMessage loadMessage = new LoadMessage(this.loader);
                        loadMessage.item = this.item;
                        loadMessage.view = this.view;
                        loadMessage.callback = this.callback;
                        loader.handler.sendMessage(this.loader.handler.obtainMessage(0, loadMessage));
                        Thread.sleep(10);
                    }
                }
            }
        } catch (Throwable ex) {
            Logger.e(ex);
        }
    }
}
