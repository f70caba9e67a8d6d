/*
 * Adds edit-mode behaviour to the shelf loader: per-item selection, a delete confirmation dialog
 * and chapter-update bookkeeping. The constructor creates a ChapterUpdateManager and, unless
 * forceClean is set, starts an async update check. That check ends in ZoneRefreshListener posting
 * message 0 to handler2, which refills chapter info on that handler's thread. Opening a book also
 * clears its pending-update record through deleteBook.
 */
package com.baidu.shucheng.ui.shelf.cover;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommDialog;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng.ui.shelf.BookShelfFragment;
import com.baidu.shucheng91.browser.filebrowser.BookFileOpener;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookread.db.NdlDatabase;
import com.baidu.shucheng91.zone.ChapterUpdateManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class BookShelfEditor extends BookShelfLoader {

    BaseActivity activity;
    /**
     * Kept apart from the inherited load handler; it takes message 0 after the update check and
     * message 2, which hides the waiting indicator and re-notifies listeners.
     */
    Handler handler2 = new EditHandler(this);
    private BookFileOpener fileOperator;

    public BookShelfEditor(BaseActivity bsm, boolean forceClean) {
        this.activity = bsm;
        fileOperator = BookFileOpener.create(this.activity);
        initZone(forceClean);
    }

    /**
     * Only the first call creates the manager; with forceClean no update check starts here.
     */
    private void initZone(boolean forceClean) {
        if (zone == null) {
            zone = new ChapterUpdateManager();
            if (!forceClean) {
                zone.checkUpdatesAsync(null, new ZoneRefreshListener(this));
            }
        }
    }

    /**
     * Matches on the file's string form and flips only the first match; a path that matches
     * nothing changes nothing, and any exception is printed and swallowed.
     */
    public void toggleSelected(String selectedPath) {
        try {
            for (int i = 0; i < items.size(); i++) {
                BookItem bookItem = this.items.get(i);
                if (bookItem.getFile().toString().equals(selectedPath)) {
                    bookItem.setSelected(!bookItem.isSelected());
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares file strings, so a different BookItem instance for the same file still toggles the
     * stored item.
     */
    public void toggleSelected(BookItem selectItem) {
        try {
            for (BookItem curBookItem : items) {
                if (curBookItem.getFile().toString().equals(selectItem.getFile().toString())) {
                    curBookItem.setSelected(!curBookItem.isSelected());
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 函数名称 : setAllSelected 功能描述 : 全选和取消全选
     */
    public void setAllSelected(boolean isSelect) {
        try {
            for (BookItem fileItem : items) {
                fileItem.setSelected(isSelect);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 函数名称 : getSelectedCount 功能描述 : 统计选中的数量 返回值类型 : int
     *
     * @return 选中的数量
     */
    public int getSelectedCount() {
        // Returns 0 for an empty list; if iteration throws, the count reached so far is returned.
        int selectNum = 0;
        try {
            for (BookItem fileItem : items) {
                if (fileItem.isSelected()) {
                    selectNum++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return selectNum;
    }

    /**
     * 函数名称 : showDeleteDialog 功能描述 : 删除书籍对话框
     */
    public void showDeleteDialog() {
        // Collected in list order; the dialog text is formatted with this list's size, so three
        // selected items give a message built with 3.
        ArrayList<BookItem> needMergeFiles = new ArrayList<BookItem>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                needMergeFiles.add(items.get(i));
            }
        }
        createDeleteDialog(needMergeFiles).show();
    }

    /**
     * 函数名称 : createDeleteDialog
     */
    private Dialog createDeleteDialog(final ArrayList<BookItem> needMergeFiles) {
        final CommDialog dialog = new CommDialog(activity,
                activity.getString(R.string.delete_hint),
                activity.getString(R.string.delete_dialog_text, needMergeFiles.size()),
                activity.getString(R.string.delete),
                activity.getString(R.string.cancel),
                Gravity.BOTTOM);

        // Only the left button gets a listener here; it dismisses the dialog and starts the batch
        // delete.
        dialog.setLeftClickListener(new DeleteClickListener(this, dialog,
                needMergeFiles));
        return dialog;
    }

    @Override
    public void openBook(BookItem item) {
        File file = item.getFile();
        if (!file.exists()) {
            file = new File(file.getAbsolutePath());
        }
        // 文件夹：书架列出其中的书
        if (file.isDirectory()) {
            // A directory replaces the shelf contents with its own listing instead of being
            // opened.
            loadFolder(file);
            return;
        }
        fileOperator.openFile(file);
        deleteBook(BookshelfManager.resolveNdlTitle(file.getAbsolutePath()));
    }

    /**
     * Clears stored updates for the title in NdlDatabase. Only when clearUpdates reports success
     * is the book dropped from the update manager and the shelf view's update times redrawn. The
     * database is closed in finally, even when opening it throws.
     */
    void deleteBook(String bookName) {
        if (TextUtils.isEmpty(bookName)) {
            return;
        }
        NdlDatabase db = new NdlDatabase(this.activity);
        try {
            db.openDatabase();
            if (!TextUtils.isEmpty(bookName) && db.clearUpdates(bookName)) {
                this.zone.removeBook(bookName);
                if (this.shelfView != null) {
                    this.shelfView.updateTimes(this.zone.getUpdateTimes(), false);
                }
            }
        } catch (Exception ex) {
            Logger.e(ex);
        } finally {
            db.closeDatabase();
        }
    }

    //创建书架显示控制类
    @Override
    public View createView(BookShelfFragment fb) {
        View view = super.createView(fb);
        if(shelfView != null){
            // super.createView has just created shelfView if it was absent, so the history
            // listener attaches to that controller.
            shelfView.setHistoryClickListener(new ShelfDataListener(this));
        }
        return view;

    }
}
