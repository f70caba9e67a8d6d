/*
 * Shows the reading notes kept in ReadingRecordDb as a list, and lets the user open the book
 * behind a note, edit a note's text or delete notes. All queries are driven by the `arguments`
 * Bundle, which is set in init and replaced in onSaveState. onBackPressed acts as the reload step:
 * it drops the old list, queries by ids or by book, feeds BookNoteAdapter and switches between the
 * empty and content layouts. Each delete method closes the database and then calls onBackPressed,
 * so the list refreshes after every change. Dialog buttons and list taps are handled by small
 * listener classes that hold this fragment and call back into its package-visible methods.
 */
package com.baidu.shucheng91.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.common.text.BookIdConverter;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.favorite.model.BookRecord;
import com.baidu.shucheng91.favorite.ndview.BookNoteAdapter;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.baidu.shucheng91.zone.novelzone.ChapterPageLoader;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.parser.umd.UmdBookParser;
import com.nd.android.pandareaderlib.parser.ndb.NdbResource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class BookNoteFragment extends FavoriteEmptyActivity {

    private View rootView;
    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTitle;
    private TextView emptyDetail;
    private View contentLayout;
    private ListView listView;

    private boolean initialized;

    /**
     * Query parameters: "type" (0 = by the comma-separated "ids" string, 1 = by "bookName",
     * "bookID", "url", "chapterIndex" and "chapterName") plus "editMode"; read on every reload.
     */
    private Bundle arguments;

    /**
     * Notes on screen, rebuilt by each onBackPressed; null when the query found no rows, failed,
     * or the type was neither 0 nor 1.
     */
    private ArrayList<BookRecord> records;

    private BookNoteAdapter adapter;
    /**
     * Package-visible because BookNoteItemClickListener reads it to choose between editing a note
     * and opening its book.
     */
    boolean editMode;

    private AdapterView.OnItemClickListener itemClickListener = new BookNoteItemClickListener(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    @Override
    protected void init(Bundle savedInstanceState) {
        // The order matters: arguments must be stored and the views found before onBackPressed
        // runs the first query, so the adapter can be attached to an existing listView.
        super.init(savedInstanceState);
        this.arguments = savedInstanceState;
        rootView = View.inflate(activity, R.layout.label_nddata, null);
        initFlags();
        initViews();
        onBackPressed();
    }

    /**
     * 初试化标签
     */
    private void initFlags() {
        initialized = false;
        editMode = false;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        emptyLayout = rootView.findViewById(R.id.layout_none);
        // The empty state is shown by default; onBackPressed swaps to the content layout only when
        // the adapter has rows.
        emptyLayout.setVisibility(View.VISIBLE);

        emptyImage = (ImageView) rootView.findViewById(R.id.image);
        emptyImage.setImageResource(R.drawable.booknote_none);
        emptyTitle = (TextView) rootView.findViewById(R.id.text);
        emptyTitle.setText(R.string.booknote_none);

        emptyDetail = (TextView) rootView.findViewById(R.id.detail);
        emptyDetail.setText(R.string.booknote_detail);
        emptyDetail.setVisibility(View.VISIBLE);

        contentLayout = rootView.findViewById(R.id.layout_has);
        contentLayout.setVisibility(View.GONE);

        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    /**
     * A null record does nothing. Inside a text_chapter host, a .txt note is handed back to the
     * caller as result 45 and the host finishes. Any other case goes through openRecordInReader,
     * and the host finishes afterwards unless its type is ndbtype1, ndz_chapter or
     * ndbtype1_online.
     */
    void openRecord(BookRecord record) {
        if (null != record) {
            if (((BaseActivity) activity).getActivityType().equals(
                    ActivityType.text_chapter)) {
                String chapterName = record.getChapterName();
                if (!TextUtils.isEmpty(chapterName)) {
                    // markTitle runs when the chapter name is present, and clearPathState runs
                    // when it is empty.
                    BookshelfManager.markTitle(record.getTitle(), chapterName);
                } else {
                    BookshelfManager.clearPathState(record.getTitle());
                }
                Bundle bundle = new Bundle();
                String title = record.getTitle();
                // The extension runs from the last '.' to the end. When there is no dot,
                // lastIndexOf gives -1 and Math.max makes it 0, so the whole title is compared and
                // fails. Example: "/sdcard/a.TXT" gives ".TXT", lowercased to ".txt", which
                // matches.
                if (title.substring(Math.max(0, title.lastIndexOf('.'))).toLowerCase(Locale.getDefault()).equals(".txt")) {
                    Intent i = new Intent(activity, TextViewerActivity.class);
                    bundle.putString("absolutePath", record.getTitle());
                    bundle.putLong("location", record.getLastReadTime());
                    bundle.putInt("sectOffset", record.getPages());
                    // The long mark offset is narrowed to int to fit the extra's type.
                    bundle.putInt("actualOffset", (int) record.getMarkOffset());
                    i.putExtras(bundle);
                    ChapterPageLoader.reset();
                    activity.setResult(45, i);
                    activity.finish();
                    return;
                }
            }

            // Unless the host is ROChapterActivity, one activity on the stack matched by
            // ActivityTypeFilter is closed before the reader is opened.
            if (!(activity instanceof ROChapterActivity)) {
                ActivityTypeFilter activityFilter = new ActivityTypeFilter(this);
                BaseActivity ba = ActivityStack.getInstance().find(activityFilter);
                if (ba != null) {
                    ba.finish();
                }
            }
            openRecordInReader(record);
            // Before finishing, the host type is checked again, because the reader launch above
            // may have left the host as a chapter or online view that must stay open.
            if (activity != null) {
                if (!((BaseActivity) activity).getActivityType().equals(
                        ActivityType.ndbtype1)
                        && !((BaseActivity) activity).getActivityType().equals(
                        ActivityType.ndz_chapter)
                        && !((BaseActivity) activity)
                        .getActivityType()
                        .equals(ActivityType.ndbtype1_online))
                    activity.finish();
            }
        }
    }

    /**
     * 打开书籍
     *
     * @param rec 书籍记录类
     */
    final void openRecordInReader(BookRecord rec) {
        // The branches are tried in order: an NdbResource that is local, not remote and has a
        // payload; then a non-empty filePath, passed to launchComment; then a null or empty
        // filePath, where the title is used as a local file path.
        if (rec == null) return;
        NdbResource ndb = new NdbResource(rec.getTitle());
        if (ndb.isLocal() && !ndb.isRemote() && ndb.getPayload() != null) {
        } else if (null != rec.getFilePath()
                && !rec.getFilePath().equals("")) {
            NdActionLauncher.obtain(activity).launchComment(rec);
        } else if (rec.getFilePath() == null
                || rec.getFilePath().equals("")) {
            String sPath = rec.getTitle();
            File file = new File(sPath);
            // A missing file only shows a toast and launches nothing.
            if (!file.exists()) {
                Toaster.showResource(R.string.common_message_fileNotExist);
                return;
            }
            Bundle bundle = new Bundle();
            String title = rec.getTitle();
            // Example: "book.epub" gives ".epub". The .txt branch alone starts its viewer for a
            // result (request 0) and resets ChapterPageLoader first. The .chm and .epub branches
            // also pass the rank as "chapterIndex".
            String extString = title.substring(Math.max(0, title.lastIndexOf('.'))).toLowerCase(Locale.getDefault());
            if (extString.equals(".txt")) {
                Intent i = new Intent(activity, TextViewerActivity.class);
                bundle.putString("absolutePath", rec.getTitle());
                bundle.putLong("location", rec.getLastReadTime());
                bundle.putInt("sectOffset", rec.getPages());
                bundle.putInt("actualOffset", (int) rec.getMarkOffset());
                i.putExtras(bundle);
                ChapterPageLoader.reset();
                activity.startActivityForResult(i, 0);
            } else if (extString.equals(".html") || extString.equals(".htm")) {
                Intent i = new Intent(activity, TextViewerActivity.class);
                bundle.putString("absolutePath", rec.getTitle());
                bundle.putLong("location", rec.getLastReadTime());
                bundle.putInt("sectOffset", rec.getPages());
                bundle.putInt("actualOffset", (int) rec.getMarkOffset());
                i.putExtras(bundle);
                activity.startActivity(i);
            } else if (extString.equals(".chm")) {
                Intent i = new Intent(activity, TextViewerActivity.class);
                bundle.putString("absolutePath", rec.getTitle());
                bundle.putLong("location", rec.getLastReadTime());
                bundle.putInt("sectOffset", rec.getPages());
                bundle.putInt("chapterIndex", rec.getRank());
                bundle.putInt("actualOffset", (int) rec.getMarkOffset());
                i.putExtras(bundle);
                activity.startActivity(i);
            } else if (extString.endsWith(".umd")) {
                UmdBookParser parser = new UmdBookParser(rec.getTitle());
                int nUmdPageType;
                nUmdPageType = parser.getPageType();
                // Only page type 1 opens a viewer, and it passes the record's image URL as
                // "chapterName". Any other page type does nothing.
                switch (nUmdPageType) {
                    case 1: {
                        Intent i = new Intent(activity, TextViewerActivity.class);
                        bundle.putString("chapterName", rec.getImageUrl());
                        bundle.putString("absolutePath", rec.getTitle());
                        bundle.putLong("location", rec.getLastReadTime());
                        bundle.putInt("sectOffset", rec.getPages());
                        bundle.putInt("actualOffset",
                                (int) rec.getMarkOffset());
                        i.putExtras(bundle);
                        activity.startActivity(i);
                    }
                    break;
                }
            } else if (extString.endsWith(".epub")) {
                Intent i = new Intent(activity, TextViewerActivity.class);
                bundle.putString("absolutePath", rec.getTitle());
                bundle.putLong("location", rec.getLastReadTime());
                bundle.putInt("sectOffset", rec.getPages());
                bundle.putInt("chapterIndex", rec.getRank());
                bundle.putInt("actualOffset", (int) rec.getMarkOffset());
                i.putExtras(bundle);
                activity.startActivity(i);
            }
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 996 reloads the list, 999 asks before deleting all notes, and 998 deletes the
        // records marked dirty without asking. Any other id goes to the superclass.
        boolean menuHandled = false;
        switch (item.getItemId()) {
            case 996: {
                menuHandled = true;
                onBackPressed();
            }
            break;
            case 999: {
                menuHandled = true;
                showActionDialog(1, null);
            }
            break;
            case 998: {
                menuHandled = true;
                deleteRecords(records);
            }
            break;
            default:
                break;
        }

        return (menuHandled ? true : super.onOptionsItemSelected(item));
    }

    /**
     * 弹出动作对话框
     *
     * @param actionType 动作类型
     * @param rec        书籍记录类
     */
    public void showActionDialog(int actionType, BookRecord rec) {
        // Types: 0 confirms deleting the single note rec, 1 confirms deleting all notes, 2 and 4
        // show operation menus from two different arrays, and 3 edits rec's note text. Unknown
        // types show nothing. Each button forwards to a listener that holds this fragment, plus
        // rec where needed.
        switch (actionType) {
            case 0: {
                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setMessage(R.string.bookMark_message_isDelTheBookNote);
                dialog.setPositiveButton(R.string.common_btn_confirm, new DeleteConfirmListener(this, rec));
                dialog.setNegativeButton(R.string.cancel, new CancelDismissListener(this));
                dialog.show();
            }
            break;
            case 1: {
                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setMessage(R.string.bookMark_message_isDelAllBookNote);
                dialog.setPositiveButton(R.string.common_btn_confirm, new RefreshOnClickListener(this));
                dialog.setNegativeButton(R.string.cancel, new DeleteDismissListener(this));
                dialog.show();
            }
            break;
            case 2: {
                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setMessage(R.string.fileoperationtitle);
                dialog.setItems(R.array.history_operation, new BookmarkMenuListener(this, rec));
                dialog.setNegativeButton(R.string.cancel, new CancelClickListener(this));
                dialog.create().show();
            }
            break;
            case 3: {
                // Editing needs a record, because the editor is filled from its tag.
                if (rec == null) return;

                EditText textView = new EditText(activity);
                textView.setLines(3);
                textView.setGravity(Gravity.TOP);
                textView.setHint(activity.getString(R.string.hint_booknote));
                // Notes are capped at 250 characters. The editor starts with the record's tag,
                // passed through BookIdConverter and trimmed.
                textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
                textView.setText(BookIdConverter.convert(rec.getTag()).trim());
                SkinColorFilter.getInstance().applyToView(textView, false);
                DialogBuilder dialog = new DialogBuilder(activity).setMessage(R.string.note_mark);
                dialog.setView(textView);
                dialog.setPositiveButton(R.string.common_btn_confirm, new SaveNoteClickListener(this, rec, textView));
                dialog.setNegativeButton(R.string.cancel, new ListDismissListener(this));
                dialog.show();
            }
            break;
            case 4: {
                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setMessage(R.string.fileoperationtitle);
                dialog.setItems(R.array.history_operation_2, new ItemActionClickListener(this, rec));
                dialog.setNegativeButton(R.string.cancel, new ConfirmDismissListener(this));
                dialog.show();
            }
            break;
            default:
                break;
        }
    }

    /**
     * 删除一条书签
     *
     * @param rec 书签记录类
     */
    public void deleteRecord(BookRecord rec) {
        // Deletes by rec.getBookType(), which the query methods fill from column 0, so it serves
        // as the note's row id. The list is reloaded in finally, even when rec is null or the
        // delete throws.
        ReadingRecordDb histDb = null;
        try {
            histDb = new ReadingRecordDb();
            histDb.initDatabase();
            if (rec != null) {
                histDb.deleteBookNoteById(rec.getBookType());
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (histDb != null && histDb.isDatabaseOpen()) {
                histDb.closeDatabase();
            }
            onBackPressed();
        }
    }

    /**
     * 按bundle中的书籍信息删除书摘
     */
    public void saveFromArguments() {
        // Despite the name, when "type" is 1 this deletes every note that matches the book fields
        // in arguments. Any other type, or null arguments, only closes the database and reloads.
        ReadingRecordDb histDb = null;
        try {
            histDb = new ReadingRecordDb();
            histDb.initDatabase();

            if (arguments != null) {

                int type = arguments.getInt("type", 0);
                switch (type) {
                    case 1: {
                        histDb.deleteBookNotesByBook(arguments.getString("bookName"),
                                arguments.getString("bookID"),
                                arguments.getString("url"),
                                arguments.getInt("chapterIndex", -1),
                                arguments.getString("chapterName"));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (histDb != null && histDb.isDatabaseOpen()) {
                histDb.closeDatabase();
            }
            onBackPressed();
        }
    }

    /**
     * 通过书签ID删除查询书签
     *
     * @param marks 书签记录集合
     */
    public void deleteRecords(ArrayList<BookRecord> marks) {
        // Builds a comma-separated id list from the dirty records only. Example: dirty notes with
        // ids 3 and 7 and a clean one with id 5 give "3,7". When no record is dirty, the database
        // is not opened and nothing is reloaded.
        if (marks == null || marks.isEmpty())
            return;
        String ids = "";
        int size = marks.size();
        for (int i = 0; i < size; i++) {
            if (marks.get(i).isDirty()) {
                ids = ids.equals("") ? String.valueOf(marks.get(i).getBookType()) : ids + "," + String.valueOf(marks.get(i).getBookType());
            }
        }
        if (!TextUtils.isEmpty(ids)) {
            ReadingRecordDb histDb = null;
            try {
                histDb = new ReadingRecordDb();
                histDb.initDatabase();
                histDb.deleteBookNotesByIds(ids);
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (histDb != null && histDb.isDatabaseOpen()) {
                    histDb.closeDatabase();
                }
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass runs first; after that this method reloads the whole list from arguments.
        super.onBackPressed();

        if (records != null) {
            records.clear();
            records = null;
        }
        if (arguments != null) {
            int type = arguments.getInt("type", 0);//查询条件
            editMode = arguments.getBoolean("editMode", false);
            switch (type) {
                case 0:
                    // "type" 0 looks notes up by the "ids" string, 1 by the book fields. Any other
                    // value leaves records null, so the empty state is shown.
                    records = queryRecordsByIds(arguments.getString("ids"));
                    break;
                case 1:
                    records = queryRecordsByBook(arguments.getString("bookName"),
                            arguments.getString("bookID"),
                            arguments.getString("url"),
                            arguments.getInt("chapterIndex", -1),
                            arguments.getString("chapterName"));
                    break;
            }

            // The adapter and its RefreshListener callback are created only once, and only here is
            // it attached to listView. Later reloads swap the notes in and notify the adapter.
            if (adapter == null) {
                adapter = new BookNoteAdapter(activity);
                adapter.setCallback(new RefreshListener(this));
                adapter.setNotes(records);
                if (listView != null) {
                    listView.setAdapter(adapter);
                }
            } else {
                adapter.setNotes(records);
                adapter.notifyDataSetChanged();
            }

            updateEmptyState((adapter != null && adapter.getCount() > 0) ? 2 : 1);
        } else {
            // Without arguments there is nothing to query, so edit mode is turned off and the
            // empty layout is shown.
            editMode = false;
            updateEmptyState(1);
        }
    }

    /**
     * 1 shows the empty layout and 2 shows the list. Any other value changes nothing. Null checks
     * allow calls made before initViews.
     */
    private void updateEmptyState(int type) {
        switch (type) {
            case 1:
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                if (contentLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 通过书签记录ID查书签
     *
     * @param ids 书签ID
     * @return 书签结果集合
     */
    private ArrayList<BookRecord> queryRecordsByIds(String ids) {
        // Returns null when the cursor is null or empty, or when an exception is thrown before the
        // first row. The cursor is read from the last row to the first, and the list is then
        // reordered by sortByTime. A stored path (column 1) is replaced by the file
        // StoragePaths.findExistingFile finds for it, or kept as it is when that finds nothing.
        ArrayList<BookRecord> marks = null;
        Cursor cursor = null;
        ReadingRecordDb histDb = null;
        try {
            histDb = new ReadingRecordDb();
            histDb.initDatabase();
            cursor = histDb.queryBookNotesByIds(ids);
            if (cursor != null && cursor.getCount() > 0) {
                int cursorCount = cursor.getCount();
                // The loop runs exactly getCount() times, stepping back from the last row, so
                // every row is visited once.
                cursor.moveToLast();
                marks = marks == null ? new ArrayList<BookRecord>() : marks;
                for (int i = 0; i < cursorCount; i++) {
                    BookRecord histRec = new BookRecord();
                    String strPath = StoragePaths.findExistingFile(cursor.getString(1));
                    if (strPath == null) {
                        strPath = cursor.getString(1);
                    }
                    // Column 0 goes into bookType; deleteRecord and deleteRecords later use that
                    // value as the note id.
                    histRec.setBookType(cursor.getInt(0));
                    histRec.setChapterName(cursor.getString(12));
                    histRec.setTitle(strPath);
                    histRec.setType(cursor.getInt(8));
                    histRec.setCreateTime(cursor.getLong(6));
                    histRec.setLastReadTime(cursor.getLong(3));
                    histRec.setAuthor(cursor.getString(2));
                    histRec.setPages(cursor.getInt(4));
                    histRec.setImageUrl(cursor.getString(9));
                    histRec.setRank(cursor.getInt(10));
                    histRec.setBookName(cursor.getString(14));
                    histRec.setMarkOffset(cursor.getLong(17));
                    histRec.setLastOpenTime(cursor.getLong(18));
                    histRec.setReadPercent(cursor.getInt(19));
                    histRec.setTag(cursor.getString(20));
                    histRec.setFilePath(cursor.getString(15));
                    marks.add(histRec);
                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (histDb != null && histDb.isDatabaseOpen()) {
                histDb.closeDatabase();
            }
            // Sorting happens in finally, so rows read before an exception are still ordered. A
            // null list is left untouched.
            sortByTime(marks);
        }
        return marks;
    }

    /**
     * 通过书单查书签
     *
     * @param bookName     书名
     * @param bookID       书籍ID
     * @param bookURL      书籍URL
     * @param chapterIndex 章节序号
     * @param chapterName  章节名称
     * @return 书签结果集
     */
    private ArrayList<BookRecord> queryRecordsByBook(String bookName, String bookID, String bookURL, int chapterIndex, String chapterName) {
        // Same column mapping as queryRecordsByIds, but the query uses only name, id and URL. With
        // no URL, the title is the resolved stored path. With a URL, every row gets the given
        // bookName, or a name taken from the URL when bookName is empty.
        ArrayList<BookRecord> marks = null;
        Cursor cursor = null;
        ReadingRecordDb histDb = null;
        try {
            histDb = new ReadingRecordDb();
            histDb.initDatabase();
            cursor = histDb.queryBookNotes(bookName, bookID, bookURL);
            if (cursor != null && cursor.getCount() > 0) {
                int cursorCount = cursor.getCount();
                cursor.moveToLast();
                marks = marks == null ? new ArrayList<BookRecord>() : marks;
                for (int i = 0; i < cursorCount; i++) {
                    BookRecord histRec = new BookRecord();
                    String strPath;
                    if (bookURL == null || bookURL.equals("")) {
                        strPath = StoragePaths.findExistingFile(cursor.getString(1));
                        if (strPath == null) {
                            strPath = cursor.getString(1);
                        }
                    } else {
                        strPath = TextUtils.isEmpty(bookName)
                                ? AppUtils.extractBookName(bookURL)
                                : bookName;
                    }
                    histRec.setBookType(cursor.getInt(0));
                    histRec.setChapterName(cursor.getString(12));
                    histRec.setTitle(strPath);
                    histRec.setType(cursor.getInt(8));
                    histRec.setCreateTime(cursor.getLong(6));
                    histRec.setLastReadTime(cursor.getLong(3));
                    histRec.setAuthor(cursor.getString(2));
                    histRec.setPages(cursor.getInt(4));
                    histRec.setImageUrl(cursor.getString(9));
                    histRec.setRank(cursor.getInt(10));
                    histRec.setBookName(cursor.getString(14));
                    histRec.setMarkOffset(cursor.getLong(17));
                    histRec.setLastOpenTime(cursor.getLong(18));
                    histRec.setReadPercent(cursor.getInt(19));
                    histRec.setTag(cursor.getString(20));
                    histRec.setFilePath(cursor.getString(15));
                    marks.add(histRec);
                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (histDb != null && histDb.isDatabaseOpen()) {
                histDb.closeDatabase();
            }
            sortByTime(marks);
        }
        return marks;
    }

    /**
     * 按时间排序书签
     *
     * @param marks 书签集合
     */
    private void sortByTime(ArrayList<BookRecord> marks) {
        // Ordering is defined by DateComparator, which is given a "yyyy-MM-dd HH:mm:ss" formatter.
        // A null list is skipped.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        DateComparator comparator = new DateComparator(this, fmt);
        if (marks != null) {
            Collections.sort(marks, comparator);
        }
    }

    @Override
    public View getContentView() {
        // rootView is inflated in init, so this returns null before init has run.
        return rootView;
    }

    @Override
    public void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        // The saved bundle becomes the query source for the next reload.
        this.arguments = bundle;
    }
}
