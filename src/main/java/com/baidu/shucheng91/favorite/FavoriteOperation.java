/*
 * Bookmark screen logic: it shows confirmation and operation dialogs, opens a saved reading
 * position, loads bookmark rows from ReadRecordDatabase and sorts them newest first.
 * showOperationDialog wires small listener classes that dismiss their dialog and call back
 * onItemClick, onItemDelete or onItemDeleteAll, which are empty here. openItem either hands the
 * position back to the calling screen as a result, or finishes an open viewer and launches a new
 * one through openFile. The static queryBookmarks methods turn cursor rows into FavoriteBook
 * objects, and sortItems orders such a list with DateComparator2.
 */
package com.baidu.shucheng91.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.baidu.shucheng91.zone.novelzone.ChapterPageLoader;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.parser.umd.UmdBookParser;
import com.nd.android.pandareaderlib.parser.ndb.NdbManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Declares no fields of its own; every dialog, intent and finish call goes through the inherited
 * activity.
 */
public class FavoriteOperation extends FavoriteEmptyActivity {
  
    /**
     * Hook reached from the first row of the operation menu; empty here, so that row does nothing
     * unless a subclass overrides it.
     */
    public void onItemClick(FavoriteBook item) {}
    
    /**
     * Hook reached after the single-delete confirmation; empty here.
     */
    public void onItemDelete(FavoriteBook item) {}
    
    /**
     * Hook reached after the delete-all confirmation; empty here.
     */
    public void onItemDeleteAll(FavoriteBook item) {}
    
    /**
     * Builds one of three dialogs for a non-null item: action 0 confirms deleting it, 1 confirms
     * deleting all, and 2 lists operations whose rows OperationMenuListener maps back to
     * onItemClick or to actions 0 and 1. Any other action shows nothing.
     */
    protected final void showOperationDialog(int action, FavoriteBook item) {
        if (null == item) {
            return;
        }
        switch (action) {
        case 0:
            DialogBuilder deletedialog = new DialogBuilder(activity);
            deletedialog.setTitle(R.string.bookMark_message_isDelTheBookMark);
            deletedialog.setPositiveButton(R.string.common_btn_confirm,new DeleteItemListener(this, item));
            deletedialog.setNegativeButton(R.string.cancel,new CancelListener(this));
            deletedialog.show();
            break;

        case 1:
            DialogBuilder deleteAllDdialog = new DialogBuilder(activity);
            deleteAllDdialog.setTitle(R.string.bookMark_message_isDelAllBookMark);
            deleteAllDdialog.setPositiveButton(R.string.common_btn_confirm, new DeleteAllListener(this, item));
            deleteAllDdialog.setNegativeButton(R.string.cancel, new CancelAllListener(this));
            deleteAllDdialog.show();
            break;
            
        case 2:
            DialogBuilder opDialog = new DialogBuilder(activity);
            opDialog.setTitle(R.string.fileoperationtitle);
            opDialog.setItems(R.array.history_operation_2, new OperationMenuListener(this, item));
            opDialog.setNegativeButton(R.string.cancel, new CancelOperationListener(this));
            opDialog.create().show();
            break;

        default:
            break;
        }
    }
   
    
    protected final void openItem(FavoriteBook content) {
        if (null == content) {
            return;
        }
        // The cast requires the host to be a BaseActivity; a text_chapter screen returns the
        // position to its caller instead of starting a viewer.
        if (((BaseActivity)activity).getActivityType().equals(ActivityType.text_chapter)) {
            String url = content.getPath();
            if (!TextUtils.isEmpty(url)) {
                // A non-empty getPath value is recorded against the file path from getAuthor;
                // otherwise that file's path state is cleared. openFile repeats this step for the
                // other route.
                BookshelfManager.markTitle(content.getAuthor(), url);
            } else {
                BookshelfManager.clearPathState(content.getAuthor());
            }
            Intent intent = new Intent(activity, TextViewerActivity.class);
            Bundle bundle = new Bundle();
            // The extras carry the file path, the chapter name from getCover and the position
            // split over location, sectOffset and actualOffset.
            bundle.putString("absolutePath", content.getAuthor());
            bundle.putString("chapterName", content.getCover());
            bundle.putLong("location", content.getUpdateTime());
            bundle.putInt("sectOffset", content.getSortIndex());
            bundle.putInt("actualOffset", content.getChapterCount());
            bundle.putString("from", "FileBrowser");
            intent.putExtras(bundle);
            // Result code 45 carries these extras back to the activity that started this screen,
            // which then finishes without launching anything.
            activity.setResult(45, intent);
            activity.finish();
            return;
        }
        if (!((activity instanceof BookMarkDetailActivity) || (activity instanceof ROChapterActivity))) {
            // close an already open text or pdf viewer before opening the item
            final BaseActivity viewer = ActivityStack.getInstance().find(new TextViewerFilter(this));
            if (viewer != null) {
                viewer.finish();
            }
        }
        // After opening, the screen finishes unless it is a BookMarkDetailActivity or its type is
        // ndbtype1, ndz_chapter or ndbtype1_online, so those screens stay on the back stack behind
        // the viewer.
        openFile(content);
        if (activity != null && !(activity instanceof BookMarkDetailActivity)) {
            ActivityType type = ((BaseActivity) activity).getActivityType();
            if (type != ActivityType.ndbtype1 && type != ActivityType.ndz_chapter && type != ActivityType.ndbtype1_online) {
                activity.finish();
            }
        }
    }
    
    /**
     * Chooses how to open a bookmark: entries with a non-empty getName go to NdActionLauncher;
     * otherwise the file at the getAuthor path must exist and its extension selects a viewer.
     */
    private void openFile(FavoriteBook book) {
        if (null == book) {
            return;
        }
        String url = book.getPath();
        if (!TextUtils.isEmpty(url)) {
            BookshelfManager.markTitle(book.getAuthor(), url);
        } else {
            BookshelfManager.clearPathState(book.getAuthor());
        }
        // An NDB file with a readable header is not opened here at all.
        if (book.getAuthor() != null && book.getAuthor().toLowerCase(Locale.getDefault()).endsWith(".ndb")) {
            NdbManager resource = NdbManager.open(book.getAuthor());
            // Returns only when NdbManager.open yields a valid resource with a header; a null or
            // invalid resource falls through to the routes below.
            if (resource != null && resource.isValid() && resource.getHeader() != null) {
                return;
            }
        }
        // A non-null, non-empty name sends the item through NdActionLauncher and skips the local
        // file checks.
        if (book.getName() != null && !book.getName().equals("")) {
            NdActionLauncher.obtain(activity).launchItem(book);
        } else {
            String path = book.getAuthor();
            File file = new File(path);
            // A missing file only shows a toast; nothing is launched.
            if (!file.exists()) {
                Toaster.showResource(R.string.common_message_fileNotExist);
            } else {
                Bundle bundle = new Bundle();
                String tmp = book.getAuthor();
                // The extension runs from the last dot and is lower-cased; with no dot,
                // lastIndexOf gives -1, Math.max turns it into 0 and the whole path is compared,
                // so "/sd/book" matches no branch and nothing opens.
                int pos = Math.max(0, tmp.lastIndexOf('.'));
                tmp = tmp.substring(pos).toLowerCase(Locale.getDefault());
                Intent intent;
                // Only the txt branch calls ChapterPageLoader.reset() and omits chapterIndex; the
                // html, htm, chm and epub branches also pass getFolderId as chapterIndex.
                if (tmp.equals(".txt")) {
                    intent = new Intent(activity, TextViewerActivity.class);
                    bundle.putString("absolutePath", book.getAuthor());
                    bundle.putLong("location", book.getUpdateTime());
                    bundle.putInt("sectOffset", book.getSortIndex());
                    bundle.putInt("actualOffset", book.getChapterCount());
                    intent.putExtras(bundle);
                    ChapterPageLoader.reset();
                    activity.startActivity(intent);
                } else if (tmp.equals(".html") || tmp.equals(".htm")) {
                    intent = new Intent(activity, TextViewerActivity.class);
                    bundle.putString("absolutePath", book.getAuthor());
                    bundle.putLong("location", book.getUpdateTime());
                    bundle.putInt("sectOffset", book.getSortIndex());
                    bundle.putInt("actualOffset", book.getChapterCount());
                    bundle.putInt("chapterIndex", book.getFolderId());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (tmp.equals(".chm")) {
                    intent = new Intent(activity, TextViewerActivity.class);
                    bundle.putString("absolutePath", book.getAuthor());
                    bundle.putLong("location", book.getUpdateTime());
                    bundle.putInt("sectOffset", book.getSortIndex());
                    bundle.putInt("actualOffset", book.getChapterCount());
                    bundle.putInt("chapterIndex", book.getFolderId());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (tmp.endsWith(".umd")) {
                    // Only a parser type of 1 opens the viewer; for any other type the case falls
                    // through the switch and nothing happens.
                    int result = new UmdBookParser(book.getAuthor()).getType();
                    switch (result) {
                    case 1:
                        intent = new Intent(activity, TextViewerActivity.class);
                        bundle.putString("chapterName", book.getCover());
                        bundle.putString("absolutePath", book.getAuthor());
                        bundle.putLong("location", book.getUpdateTime());
                        bundle.putInt("sectOffset", book.getSortIndex());
                        bundle.putInt("actualOffset", book.getChapterCount());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        break;
                    }
                } else if (tmp.endsWith(".epub")) {
                    intent = new Intent(activity, TextViewerActivity.class);
                    bundle.putString("absolutePath", book.getAuthor());
                    bundle.putLong("location", book.getUpdateTime());
                    bundle.putInt("sectOffset", book.getSortIndex());
                    bundle.putInt("actualOffset", book.getChapterCount());
                    bundle.putInt("chapterIndex", book.getFolderId());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (tmp.endsWith(".pdf")) {
                    // PDFs skip the bundle and go straight to PdfViewActivity.open with the path
                    // and getFolderId.
                    PdfViewActivity.open(this.activity, book.getAuthor(), book.getFolderId());
                }
            }
        }
    }

    /**
     * Merges the rows from queryByFile(path) and queryOnlineByBookId(keyword) into one list,
     * reading each cursor from its last row to its first. Returns null when neither cursor has
     * rows, or when an exception comes before the list exists; an exception later returns the rows
     * read so far.
     */
    public final static ArrayList<FavoriteBook> queryBookmarks(String path, String keyword) {
        ArrayList<FavoriteBook> list = null;
        int offset = 0;
        ReadRecordDatabase db = null;
        Cursor cursor = null;
        try {
            db = new ReadRecordDatabase();
            db.openDatabase();
            cursor = db.queryByFile(path);
            // A null or empty cursor skips this block, leaving list null until the second query
            // adds rows.
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                // Reading starts at the last row and steps backwards, so a cursor holding rows A,
                // B, C yields C, B, A.
                cursor.moveToLast();
                if (list == null) {
                    list = new ArrayList<FavoriteBook>();
                }
                for (int i = 0; i < count; i++) {
                    FavoriteBook item = new FavoriteBook();
                    // resolvePath maps the stored column-0 value; when it returns null, the raw
                    // value is kept.
                    String filePath = StoragePaths.resolvePath(cursor.getString(0));
                    if (filePath == null) {
                        filePath = cursor.getString(0);
                    }
                    item.setAuthor(filePath);
                    // Column mapping shared by all three loops: 0 author path, 1 note, 2 update
                    // time, 3 sort index, 4 time, 6 position, 7 cover, 8 folder id, 10 path, 11
                    // url, 12 name, 13 chapter count; columns 5 and 9 are not read.
                    item.setUrl(cursor.getString(11));
                    item.setPosition(cursor.getInt(6));
                    item.setTime(cursor.getLong(4));
                    item.setUpdateTime(cursor.getLong(2));
                    item.setNote(cursor.getString(1));
                    item.setSortIndex(cursor.getInt(3));
                    item.setCover(cursor.getString(7));
                    item.setFolderId(cursor.getInt(8));
                    item.setName(cursor.getString(12));
                    item.setPath(cursor.getString(10));
                    item.setChapterCount(cursor.getInt(13));
                    // The last moveToPrevious moves before the first row; the loop ends on the row
                    // count, not on the result of the move.
                    cursor.moveToPrevious();
                    list.add(item);
                }
            }
            // The first cursor is closed here because the variable is reassigned next; the finally
            // block can only reach the second one.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = db.queryOnlineByBookId(keyword);
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.moveToLast();
                if (list == null) {
                    list = new ArrayList<FavoriteBook>();
                }
                // offset stays 0, so every row of the second cursor is read, just as in the first
                // loop.
                for (int i = offset; i < count; i++) {
                    FavoriteBook item = new FavoriteBook();
                    String filePath = StoragePaths.resolvePath(cursor.getString(0));
                    if (filePath == null) {
                        filePath = cursor.getString(0);
                    }
                    item.setAuthor(filePath);
                    item.setUrl(cursor.getString(11));
                    item.setPosition(cursor.getInt(6));
                    item.setTime(cursor.getLong(4));
                    item.setUpdateTime(cursor.getLong(2));
                    item.setNote(cursor.getString(1));
                    item.setSortIndex(cursor.getInt(3));
                    item.setCover(cursor.getString(7));
                    item.setFolderId(cursor.getInt(8));
                    item.setName(cursor.getString(12));
                    item.setPath(cursor.getString(10));
                    item.setChapterCount(cursor.getInt(13));
                    list.add(item);
                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // Callers must handle null, which means no rows were found or the read failed before any
        // row.
        return list;
    }
    
    /**
     * Same backwards row mapping as above, for a single db.queryBookmarks(localPath, url, net)
     * lookup. Returns null when the cursor is null or empty, or when the query fails before the
     * list is created.
     */
    public final static ArrayList<FavoriteBook> queryBookmarks(String localPath, String url, String net, int source, String path) {
        ArrayList<FavoriteBook> list = null;
        ReadRecordDatabase db = null;
        Cursor cursor = null;
        try {
            db = new ReadRecordDatabase();
            db.openDatabase();
            cursor = db.queryBookmarks(localPath, url, net);
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.moveToLast();
                if (list == null) {
                    list = new ArrayList<FavoriteBook>();
                }
                for (int i = 0; i < count; i++) {
                    FavoriteBook item = new FavoriteBook();
                    String filePath = StoragePaths.resolvePath(cursor.getString(0));
                    if (filePath == null) {
                        filePath = cursor.getString(0);
                    }
                    item.setAuthor(filePath);
                    item.setUrl(cursor.getString(11));
                    item.setPosition(cursor.getInt(6));
                    item.setTime(cursor.getLong(4));
                    item.setUpdateTime(cursor.getLong(2));
                    item.setNote(cursor.getString(1));
                    item.setSortIndex(cursor.getInt(3));
                    item.setCover(cursor.getString(7));
                    item.setFolderId(cursor.getInt(8));
                    item.setName(cursor.getString(12));
                    item.setPath(cursor.getString(10));
                    item.setChapterCount(cursor.getInt(13));
                    list.add(item);
                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return list;
    }
    
    /**
     * Sorts the list in place, newest first by the getUrl timestamp; null and empty lists are left
     * untouched.
     */
    protected final void sortItems(ArrayList<FavoriteBook> items) {
        if (null == items) {
            return;
        }
        if (items.isEmpty()) {
            return;
        }
        DateComparator2 dateComparator = new DateComparator2(this);
        if (items != null) {
            Collections.sort(items, dateComparator);
        }
    }
    
}
