/*
 * Receives covers loaded for list rows and applies each one only if the row's tag is still the
 * same BookItem instance, because a recycled row may by then show another book. A null image falls
 * back to the default cover name and to the default cover chosen from the file's path.
 */
package com.baidu.shucheng.ui.shelf;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.shucheng.ui.shelf.cover.BookItem;
import com.baidu.shucheng.ui.shelf.cover.BookShelfEditor;
import com.baidu.shucheng.ui.shelf.cover.CoverCallback;

class BookListCoverCallback implements CoverCallback {

    final BookListAdapter adapter;

    BookListCoverCallback(BookListAdapter ownerAdapter) {
        adapter = ownerAdapter;
    }

    @Override
    public void onCoverLoaded(BookItem item, View v, Bitmap image) {
        if (v.getTag() != null
                && v.getTag() instanceof BookItem
                && v.getTag() == item) {
            NewBookListStyleView imageview = (NewBookListStyleView) v;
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
