/*
 * Shows the shelf as a list with one row per book, or a single placeholder row when the shelf is
 * empty. getView recycles or creates a list-style row and attaches the shared click listeners.
 * bindBook then fills the title, the update or selection state and the subtitle, and requests a
 * cover that is delivered to BookListCoverCallback.
 */
package com.baidu.shucheng.ui.shelf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.shelf.cover.BookItem;
import com.baidu.shucheng.ui.shelf.cover.BookShelfEditor;
import com.baidu.shucheng.ui.shelf.cover.CoverCallback;

public class BookListAdapter extends ShelfAdapter {

    protected CoverCallback coverCallback = new BookListCoverCallback(this);

    public BookListAdapter(Activity a, BookShelfEditor m, boolean isOperateGuide) {
        super(a, m, isOperateGuide);
    }

    @Override
    public int getCount() {
        int size = manager.getBookItems().size();
        // Zero books still yields one row, which holds the empty placeholder.
        return size == 0 ? 1 : size;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        if (manager.getBookItems().size() == 0) {
            v = inflater.inflate(R.layout.bookshelf_nobook, null);
            int height = parent.getChildCount() > 0 ? parent.getChildAt(0).getHeight() : 0;
            v.setMinimumHeight(parent.getHeight() - height);
            return v;
        }

        v = getRowView(position, convertView);
        v.setOnClickListener(clickListener);
        v.setOnLongClickListener(longClickListener);
        v.setBackgroundResource(R.drawable.shelf_book_list_selector);
        return v;
    }

    private View getRowView(final int position, View convertView) {

        BookItem item = (BookItem) manager.getBookItems().get(position);
        NewBookListStyleView v = null;
        // Only a recycled NewBookListStyleView is reused; any other convertView is replaced by a
        // new row.
        if (convertView == null || !(convertView instanceof NewBookListStyleView)) {
            v = new NewBookListStyleView(activity);
        } else {
            v = (NewBookListStyleView) convertView;
        }
        bindBook(v, item);
        return v;
    }

    private void bindBook(NewBookListStyleView view, BookItem bookItem) {
        boolean isExistUpdate;
        // The tag is set before loadCover so the callback can match the loaded image to this item.
        view.setTag(bookItem);
        view.setBookName(bookItem.getPath(), bookItem.getProgress() == 0);
        isExistUpdate = bookItem.getType() > 0;
        if (!editMode) {
            view.setIsExistUpdate(isExistUpdate);
        } else {
            view.setSelStatus(true, bookItem.isSelected());
        }

        view.setCoverBorderVisible(true);
        manager.loadCover(bookItem, view, true, coverCallback);
        String text;
        // Named books show the thumbnail text and an update time when getType() is above zero, and
        // getCover() otherwise. Books without a name fall back to their file extension.
        if (bookItem.hasName()) {
            if (isExistUpdate) {
                text = bookItem.getThumbnail();
                view.setUpdateTime(bookItem.getSource());
            } else {
                text = bookItem.getCover();
            }
        } else {
            // local files show their extension as the subtitle
            String path = bookItem.getFile().getAbsolutePath();
            // Example: /sdcard/books/novel.txt gives TXT. If the path has no dot, lastIndexOf
            // returns -1 and the whole path is uppercased.
            text = path.substring(path.lastIndexOf('.') + 1).toUpperCase();
        }
        view.setSubTitle(text);
    }
}
