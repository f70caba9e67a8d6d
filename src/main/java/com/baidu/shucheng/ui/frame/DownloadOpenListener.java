/*
 * Dialog click handler that opens a downloaded file and then may finish an activity found on the
 * stack. PDF files go to the plugin PDF viewer, resuming at the section offset stored in the
 * reading-history database; any other file goes through BookFileOpener. Afterwards it asks
 * ActivityStack for an activity accepted by NonSystemActivityFilter and finishes it unless it is
 * the main activity.
 */
package com.baidu.shucheng.ui.frame;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shucheng91.browser.filebrowser.BookFileOpener;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.Locale;

class DownloadOpenListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final DownloadData downloadData;

    DownloadOpenListener(BaseActivity activity, DownloadData downloadData) {
        this.activity = activity;
        this.downloadData = downloadData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Without download data the click does nothing, and no activity is finished.
        if (downloadData != null) {
            String savePath = downloadData.getSavePath();
            // The extension check ignores case: "Book.PDF" lowercases to "book.pdf" and takes the
            // PDF branch.
            if (!TextUtils.isEmpty(savePath)
                    && savePath.toLowerCase(Locale.getDefault()).endsWith(
                            ".pdf")) {
                // The offset stays 0, so the viewer starts at the beginning, when no history entry
                // exists or the lookup throws.
                int sectionOffset = 0;
                ReadingRecordDb db = null;
                try {
                    db = new ReadingRecordDb();
                    db.initDatabase();
                    HistoryEntry entry = db.getBookmarkByFile(savePath);

                    if (entry != null) {
                        sectionOffset = entry.getSectionOffset();
                    }
                } catch (Exception e) {
                    Logger.e(e);
                } finally {
                    db.closeDatabase();
                }

                PdfViewActivity.openWithPlugin(this.activity, savePath,
                        sectionOffset);
            } else {
                BookFileOpener.create(activity).openFile(new File(savePath));
            }

            // NonSystemActivityFilter skips shelf, shop, download, sync, typeface, info-browser
            // and "other" screens, so only a reader-type screen can be picked.
            BaseActivity top = ActivityStack.getInstance().find(
                    new NonSystemActivityFilter(this));
            // The main activity is never finished here; AppUtils.isNotMainActivity decides.
            if (AppUtils.isNotMainActivity(top)) {
                top.finish();
            }
        }
    }
}
