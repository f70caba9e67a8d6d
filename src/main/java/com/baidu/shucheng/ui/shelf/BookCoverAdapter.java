/*
 * Lays the shelf's books out as a grid in which each list row holds one cover per column. The
 * constructor sizes the grid once from the display width. getCount turns the book count into a row
 * count, and getView fills each row by reusing or creating cover views and binding a book to each
 * cell. Covers arrive through the manager's loader into one shared CoverLoadCallback, which checks
 * each view's tag against the book it was bound to; folders get the folder cover directly.
 */
package com.baidu.shucheng.ui.shelf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.shelf.cover.BookItem;
import com.baidu.shucheng.ui.shelf.cover.BookShelfEditor;
import com.baidu.shucheng.ui.shelf.cover.CoverCallback;
import com.baidu.shucheng91.util.AppUtils;

public class BookCoverAdapter extends ShelfAdapter {

    protected GridMetrics gridMetrics;
    protected CoverCallback coverCallback = new CoverLoadCallback(this);

    public BookCoverAdapter(Activity a, BookShelfEditor m, boolean isOperateGuide) {
        super(a, m, isOperateGuide);
        initMetrics();
        gridMetrics = new GridMetrics(this);
    }

    /**
     * Computes the column count, the per-column width (kept in currentPage) and the leftover side
     * margin (kept in rowIndex). Example: on a 1080-pixel screen where pxToDp gives 360 and
     * dpToPx(18) gives 54, columns = 360/120 = 3, width = (1080 - 54)/3 = 342, and margin = (1080
     * - 3*342)/2 = 27.
     */
    private void initMetrics() {
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        int rowWidth = wm.getDefaultDisplay().getWidth();
        // one column per 120dp of screen width, but never fewer than three
        columns = AppUtils.pxToDp(activity, (float) rowWidth) / 120;
        if (columns < 3) {
            columns = 3;
        }
        currentPage = (rowWidth - AppUtils.dpToPx(activity, 18.0F)) / columns;

        rowIndex = (wm.getDefaultDisplay().getWidth() - currentPage * columns) / 2;
    }

    @Override
    public int getCount() {
        // Rows are rounded up, so 7 books in 3 columns give ceil(2.33) = 3 rows. An empty shelf
        // still reports one row so getView can show the empty placeholder.
        int p = (int) Math.ceil(manager.getBookItems().size() * 1.0 / columns);
        return p == 0 ? 1 : p;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The empty placeholder is stretched to the list height minus its first visible child, so
        // it fills the rest of the screen.
        if (manager == null || manager.getBookItems().size() == 0) {
            LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.bookshelf_nobook, null);
            int height = parent.getChildCount() > 0 ? parent.getChildAt(0).getHeight() : 0;
            linearLayout.setMinimumHeight(parent.getHeight() - height);
            return linearLayout;
        }

        // The row position maps to the first book index of that row: row 2 of a 3-column grid
        // starts at book 6.
        LinearLayout linearLayout = buildRow(convertView, position * columns);
        if (position < getCount() - 1) {
            linearLayout.setPadding(0, 0, 0, itemPadding);
        } else {
            linearLayout.setPadding(0, 0, 0, itemHeight);
        }
        // The tag marks the view as a grid row, so buildRow recycles only such views and inflates
        // a fresh row for anything else.
        linearLayout.setTag(rowTag);
        return linearLayout;
    }

    private LinearLayout buildRow(View convertView, int start) {
        LinearLayout linearLayout = null;
        if (convertView != null
                && convertView.getTag() == rowTag) {
            linearLayout = (LinearLayout) convertView;
        } else {
            linearLayout = (LinearLayout) inflater.inflate(R.layout.bookshelf_row_item, null);
        }
        for (int i = 0; i < columns; i++) {

            NewBookCoverStyleView cvsv = getCoverView(linearLayout, i);

            int si = start + i;
            if (cvsv == null) {
                cvsv = createCoverView();
                linearLayout.addView(cvsv);
            }
            // Cells past the last book become INVISIBLE rather than GONE, so they keep their width
            // and a partial last row stays aligned with the full rows above.
            if (si < manager.getBookItems().size()) {
                BookItem bookItem = (BookItem) manager.getBookItems().get(si);
                cvsv.setVisibility(View.VISIBLE);
                bindBook(bookItem, cvsv, start, i);
            } else {
                cvsv.setVisibility(View.INVISIBLE);
            }
        }
        return linearLayout;
    }

    private NewBookCoverStyleView createCoverView() {
        NewBookCoverStyleView cs = new NewBookCoverStyleView(activity);
        cs.setFocusable(true);
        cs.setWidth(currentPage);
        cs.setOnLongClickListener(longClickListener);
        cs.setOnClickListener(clickListener);
        return cs;
    }

    /**
     * Returns the cover view at column i, or null when the row has fewer children. Any exception
     * is printed and also yields null, which makes buildRow append a new cover view.
     */
    private NewBookCoverStyleView getCoverView(LinearLayout linearLayout, int i) {
        NewBookCoverStyleView cvsv = null;
        try {
            if (linearLayout != null && i < linearLayout.getChildCount()) {
                cvsv = (NewBookCoverStyleView) linearLayout.getChildAt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cvsv;
    }

    /**
     * The tag must be set before loadCover, because the callback drops any image whose view no
     * longer carries this same item. In normal mode the update count is shown, and in edit mode
     * the selection mark is shown instead. The rowIndex parameter receives the row's first book
     * index.
     */
    private void bindBook(BookItem bookItem, NewBookCoverStyleView itemView, int rowIndex, int columnIndex) {
        itemView.setBookName(bookItem.getPath(), bookItem.getProgress() == 0);
        if (!editMode) {
            itemView.setUpdateCount(bookItem.getType());
        } else {
            itemView.setSelStatus(true, bookItem.isSelected());
        }
        itemView.setRowIndex(rowIndex);
        itemView.setColumeIndex(columnIndex);
        itemView.setTag(bookItem);
        if (bookItem.getFile().isDirectory()) {
            itemView.setDefaultCoverName(bookItem.getPath(), 0);
            itemView.setCoverBorderVisible(false);
            itemView.setCoverImageView(manager.getFolderCover());
        } else {
            itemView.setCoverBorderVisible(true);
            manager.loadCover(bookItem, itemView, true, coverCallback);
        }
    }
}
