/*
 * Receives the results of a recommendation lookup. A book item is opened through BookFileOpener,
 * from its history entry if it has one and otherwise from its file. Recommendation data is passed
 * to AppUtils.dispatchAction with its readOnlineHref. The activity finishes only after opening a
 * name that ends in .pdf in any letter case; for other formats it stays open.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.netprotocol.RecommendBean.RecommendData;
import com.baidu.shucheng91.browser.filebrowser.BookFileOpener;
import com.baidu.shucheng91.bookread.text.bookfile.BookFileRef;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.util.AppUtils;

import java.io.File;
import java.util.Locale;

/**
 * 用于回调支持在TextViewerActivity内加载推荐列表的监听器类。
 */
class FileOpenCallback implements RecommendListener {
    /**
     * 内部持有的浏览Activity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定实例的文件打开监听器对象。
     * @param activity 用于浏览的TextViewerActivity实例。
     */
    FileOpenCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemLoaded(BookFileRef item) {
        if (item != null) {
            BookFileOpener opener = BookFileOpener.create(activity);
            // favorite takes priority over file. When favorite is null, file is used and must not
            // be null.
            if (item.favorite != null) {
                HistoryEntry e = item.favorite;
                opener.openFavorite(e);
                // Lower-casing the name lets "Book.PDF" match as well.
                if (e.getName().toLowerCase(
                        Locale.getDefault()).endsWith(".pdf")) {
                    activity.finish();
                }
            } else {
                File f = item.file;
                opener.openFile(f);
                if (f.getName().toLowerCase(
                        Locale.getDefault()).endsWith(".pdf")) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onRecommendLoaded(RecommendData data) {
        // Null data is ignored.
        if (data != null) {
            AppUtils.dispatchAction(activity, data.readOnlineHref,
                    true);
        }
    }

}
