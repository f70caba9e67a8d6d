/*
 * Delivers loaded cover images to the grid cover views of BookCoverAdapter, using the same
 * stale-view check as the list callback.
 */
package com.baidu.shucheng.ui.shelf;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.shucheng.ui.shelf.cover.BookItem;
import com.baidu.shucheng.ui.shelf.cover.BookShelfEditor;
import com.baidu.shucheng.ui.shelf.cover.CoverCallback;

class CoverLoadCallback implements CoverCallback {

    final BookCoverAdapter owner;

    CoverLoadCallback(BookCoverAdapter ownerAdapter) {
        owner = ownerAdapter;
    }

    @Override
    public void onCoverLoaded(BookItem item, View v, Bitmap image) {
        // ignore results for views that have since been rebound to another book
        if (v.getTag() != null && v.getTag() instanceof BookItem && v.getTag() == item) {
            NewBookCoverStyleView imageview = (NewBookCoverStyleView) v;
            // A non-null image replaces the placeholder title. A null one shows the book's name
            // over the default cover chosen from the file path.
            if (image != null) {
                imageview.clearDefaultCoverName();
                imageview.setCoverImageView(image);
            } else {
                imageview.setDefaultCoverName(item.getPath(), 1);
                imageview.setCoverImageView(BookShelfEditor.getDefaultCover(item.getFile().getAbsolutePath()));
            }
        }
    }

}
