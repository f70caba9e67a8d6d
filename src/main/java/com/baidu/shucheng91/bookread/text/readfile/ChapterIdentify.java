/*
 * Shows a text file's identified chapters as a paged list and hands the chapter the user picks
 * back to the caller. onCreate reads the file path, chapter name and source from the launching
 * intent. setupWindow then starts ChapterLoadThread, which fills chapterPages through loadChapters
 * and hands off to ChapterRefreshHandler. Its clearSecondTabSelection call binds the list and may
 * start the chapter-splitting service. While a split runs, SplitServiceCallback reports progress
 * and completion through ProgressReloadHandler, which reloads the pages. Paging buttons, page
 * jumps and the options menu all read and replace pageIndex, chapterPages and the adapter's rows
 * built by loadChapters.
 */
package com.baidu.shucheng91.bookread.text.readfile;

import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng91.bookread.text.SmartSplitChapter;
import com.baidu.shucheng91.bookread.text.SplitClient;
import com.baidu.shucheng91.bookread.text.SplitService;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.db.ChapterDb;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.favorite.ndview.ChapterAdapter;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;

public class ChapterIdentify extends ContentActivity {
    private String chapterName = null;
    private String filePath;
    private boolean finishRequested = false;
    /**
     * Holds only the rows of the current page, so its selected position is relative to that page.
     */
    private ChapterAdapter adapter = new ChapterAdapter(this);
    ArrayList<FavoriteBook> chapters = null;
    /**
     * Pages of at most pageSize chapters, built from chapters by loadChapters. Each reload appends
     * to this list, so it is emptied before every reload.
     */
    ArrayList<ArrayList<FavoriteBook>> chapterPages = new ArrayList<ArrayList<FavoriteBook>>();
    private ArrayList<FavoriteBook> currentPageChapters = null;

    private ChapterDb chapterDb = new ChapterDb();
    /**
     * One-based index of the page on screen. loadChapters moves it to the page holding the last
     * read position.
     */
    private int pageIndex = 1;
    /**
     * loadChapters keeps this at 1 or more, even when there are no chapters.
     */
    private int pageCount = 1;
    private int pageSize = 20;

    private int selectedIndex = 0;
    /**
     * Page and row of the last read position, set by loadChapters. At -1 no page matches, so no
     * row is highlighted.
     */
    private int savedPageIndex = -1;
    private int savedSelectedIndex = -1;

    /**
     * Set by SplitServiceConnection on connect and reset to null on completion or disconnect. A
     * non-null value is what this class treats as bound.
     */
    SplitService splitService = null;
    Handler refreshHandler = new ChapterRefreshHandler(this);

    Handler progressHandler = new ProgressReloadHandler(this);

    SplitClient splitCallback = new SplitServiceCallback(this);

    ServiceConnection serviceConnection = new SplitServiceConnection(this);

    private String from;

    @Override
    public ActivityType getActivityType() {
        return ActivityType.text_chapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleAndTabs();
        setupWindow();
    }

    private void initTitleAndTabs() {
        Bundle extras = getIntent().getExtras();
        // startSplitService reads the same extras again straight from the intent.
        filePath = extras.getString("absolutePath");
        chapterName = getIntent().getExtras().getString("chapterName");
        from = getIntent().getExtras().getString("from");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindSplitService();
    }

    /**
     * True only when the caller passed "FileBrowser" as its source. loadChapters uses it to decide
     * whether to add the continue-reading entry.
     */
    private boolean clearFirstTabSelection() {
        return from != null && from.equals("FileBrowser");
    }

    /**
     * Runs on the main thread after each load. It shows the current page and restores the
     * highlighted row only on the saved page. It picks status 2 when a split was started, 1 when
     * the list is empty and 0 otherwise. The page footer is shown only with more than one page.
     */
    final void clearSecondTabSelection() {

        if(chapterPages.size() > 0){
            currentPageChapters = chapterPages.get(pageIndex-1);
            adapter.setChapters(chapterPages.get(pageIndex-1));
        } else {
            adapter.clearChapters();
        }
        if (pageIndex == savedPageIndex) {
            adapter.setSelectedPosition(savedSelectedIndex);
        } else {
            adapter.setSelectedPosition(-1);
        }

        int status = 0;
        // This call also binds the split service, so every refresh can start a split when the
        // stored chapter type asks for one.
        if (startSplitService()) {
            status = 2;
        } else if (adapter.getCount() == 0) {
            status = 1;
        }
        setContentState(status);
        if(pageCount > 1){
            floorLayout.setVisibility(View.VISIBLE);
        } else {
            floorLayout.setVisibility(View.GONE);
        }

        chapterList.setAdapter(adapter);
        // selectedIndex is the row that loadChapters found for the last read position.
        chapterList.setSelection(selectedIndex);
        chapterList.requestFocus();

        updatePageInfo(pageIndex, pageCount);
        selectFirstTab(0);
    }

    /**
     * Clamps out-of-range input to the first or last page: 0 or -3 gives page 1, and 99 with 5
     * pages gives 5. It then swaps the adapter rows and re-applies the saved highlight only on the
     * saved page.
     */
    public void gotoPage(int page){
        if(page <= 0){
            page = 1;
        } else if(page > pageCount){
            page = pageCount;
        }

        pageIndex = page;
        currentPageChapters = chapterPages.get(pageIndex-1);
        adapter.setChapters(currentPageChapters);
        updatePageInfo(pageIndex, pageCount);

        if (pageIndex == savedPageIndex) {
            adapter.setSelectedPosition(savedSelectedIndex);
        } else {
            adapter.setSelectedPosition(-1);
        }

        chapterList.setSelection(0);
        chapterList.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * First it looks up the file's reading history to get the last read location, then it appends
     * every stored chapter, then it cuts the list into pages and places the cursor. chapters is
     * recreated here, but chapterPages is only appended to, so callers clear it first. It runs on
     * ChapterLoadThread at start and on the main thread after a split finishes or the data is
     * cleared.
     */
    final void loadChapters() {
        ReadingRecordDb rdb = null;

        chapters = new ArrayList<FavoriteBook>();
        // Stays -1 when no history is found, so the first chapter with a non-negative location
        // counts as past it.
        long chapterUpdateTime = -1;
        Cursor cursor = null;

        rdb = new ReadingRecordDb();
        try {
            rdb.initDatabase();

            try {
                cursor = rdb.queryHistoryByFile(filePath);
                int count = cursor.getCount();

                // The continue-reading entry is added only for a whole-file view opened from the
                // file browser with exactly one history row. Its location also becomes
                // chapterUpdateTime.
                if (chapterName == null) {
                    if (clearFirstTabSelection()) {
                        if (cursor != null && count == 1) {
                            cursor.moveToFirst();
                            FavoriteBook book = new FavoriteBook();
                            // The path goes in author and the history location in updateTime.
                            // onItemClick forwards these as absolutePath and location.
                            book.setAuthor(cursor.getString(0));
                            book.setNote(getString(R.string.continue_last));
                            book.setUpdateTime(cursor.getLong(2));
                            chapterUpdateTime = cursor.getLong(2);
                            book.setSortIndex(cursor.getInt(3));
                            book.setPosition(cursor.getInt(7));
                            chapters.add(book);
                        }
                    }
                }

            } catch (Exception e) {
                Logger.e(e);
            } finally {
                rdb.closeCursor(cursor);
            }

            // Without a continue entry, the location comes from column 2 of the history row for
            // this file and chapter.
            if (chapterUpdateTime < 0) {
                try {
                    cursor = rdb.queryHistoryByFileAndChapter(filePath, chapterName);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        chapterUpdateTime = cursor.getLong(2);
                    }
                } catch (Exception e) {
                    Logger.e(e);
                } finally {
                    rdb.closeCursor(cursor);
                }
            }

        } catch (Exception e) {
            Logger.e(e);
        } finally {
            try {
                rdb.closeDatabase();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        try {
            chapterDb.open(this);

            try {
                // Each row maps column 0 to author (sent on as the path), column 4 to cover (sent
                // on as the chapter name), column 1 to note and column 2 to updateTime (sent on as
                // the location).
                cursor = chapterDb.queryChapters(filePath, chapterName);

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    FavoriteBook book = new FavoriteBook();
                    book.setAuthor(cursor.getString(0));
                    book.setCover(cursor.getString(4));
                    book.setNote(cursor.getString(1));
                    book.setUpdateTime(cursor.getLong(2));
                    book.setPosition(cursor.getInt(5));
                    chapters.add(book);
                    cursor.moveToNext();
                }

                cursor.close();

            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                chapterDb.close();
            }

            // Split the chapters into pages and find the page and row of the last read position
            if(this.chapters != null){
                int count = chapters.size();

                ArrayList<FavoriteBook> tempFavoriteBook = null;
                int startIndex = 0;
                boolean flag = false;

                // With pageSize 20 and 45 chapters, the loop runs for startIndex 0, 20 and 40. The
                // first two passes take the full-page branch and the last takes the else branch
                // with 5 rows.
                while(startIndex < count) {
                    tempFavoriteBook = new ArrayList<FavoriteBook>();
                    tempFavoriteBook.clear();

                    if(startIndex+pageSize < count){
                        for (int idx = startIndex; idx < startIndex + pageSize; idx++) {

                            // The first chapter whose location lies past the last read location
                            // marks the spot, and the row before it is the chapter being read. For
                            // example, idx 23 gives page 2 and row 3, then row 2. flag keeps later
                            // pages from moving it.
                            if(!flag && chapters.get(idx).getUpdateTime() > chapterUpdateTime){
                                flag = true;

                                pageIndex = startIndex/pageSize + 1;
                                selectedIndex = idx-startIndex;

                                // A match on the first row of a later page means the chapter being
                                // read is the last row of the previous page: idx 20 gives page 1,
                                // row 19. idx 0 has no earlier chapter, so row 0 stays.
                                if(selectedIndex == 0 && pageIndex != 1){
                                    pageIndex--;
                                    selectedIndex = pageSize-1;
                                } else if( idx == 0){
                                    selectedIndex = 0;
                                } else{
                                    selectedIndex--;
                                }


                                savedPageIndex = pageIndex;
                                savedSelectedIndex = selectedIndex;
                            }

                            tempFavoriteBook.add(chapters.get(idx));
                        }
                    } else {
                        for (int idx = startIndex; idx < count; idx++) {
                            if(!flag && chapters.get(idx).getUpdateTime() > chapterUpdateTime){
                                flag = true;

                                pageIndex = startIndex/pageSize + 1;
                                selectedIndex = idx-startIndex;
                                if(selectedIndex == 0 && pageIndex != 1){
                                    pageIndex--;
                                    selectedIndex = pageSize-1;
                                } else{
                                    selectedIndex--;
                                }

                                savedPageIndex = pageIndex;
                                savedSelectedIndex = selectedIndex;
                            }

                            tempFavoriteBook.add(chapters.get(idx));
                        }

                        // When no chapter lies past the last read location, the last chapter is
                        // chosen: 45 chapters give page 3, row 44 % 20 = 4.
                        if(!flag){
                            pageIndex = startIndex/pageSize + 1;
                            selectedIndex = (count - 1) % pageSize;
                            savedPageIndex = pageIndex;
                            savedSelectedIndex = selectedIndex;

                        }

                    }

                    chapterPages.add(tempFavoriteBook);

                    startIndex =  startIndex+pageSize;
                }
            }
            // An empty result still counts as one page, so pageCount stays at least 1.
            pageCount = chapterPages.size();
            if(pageCount == 0){
                pageCount = 1;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean done = false;
        menu.clear();
        // The clear and reset items appear only while the content layout is visible. Their ids 0
        // and 1 are the cases handled in onOptionsItemSelected.
        if (contentLayout != null && contentLayout.getVisibility() == View.VISIBLE) {
            done = true;
            menu.add(0, 0, 0,
                    getResources().getString(R.string.common_button_clear)).setIcon(R.drawable.ic_menu_delete);
            menu.add(0, 1, 0,
                    getResources().getString(R.string.common_button_reset)).setIcon(R.drawable.contentsearch);
        }
        return done || super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean done = false;
        switch (item.getItemId()) {
            // Deletes the stored chapters and split info for the file, then reloads and refreshes
            // on the main thread. The refresh's startSplitService call decides whether a new split
            // starts.
            case 0:
                chapterDb.open(this);
                try {
                    chapterDb.deleteChapters(filePath);
                    chapterDb.deleteSplitInfo(filePath);
                } catch (Exception e) {
                    Logger.logException(e);
                } finally {
                    chapterDb.close();
                }
                chapters.clear();
                chapterPages.clear();
                loadChapters();
                hideWaiting();
                clearSecondTabSelection();
                done = true;

                break;
            // Cancels any running split, deletes the stored data and splits again. If the service
            // is still bound it is started directly. Otherwise startSplitService binds it, and
            // SplitServiceConnection starts it once connected.
            case 1: {
                if (splitService != null) {
                    try {
                        splitService.cancel();
                        Thread.sleep(500);
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
                chapterDb.open(this);
                try {
                    chapterDb.deleteChapters(filePath);
                    chapterDb.deleteSplitInfo(filePath);
                } catch (Exception e) {
                    Logger.logException(e);
                } finally {
                    chapterDb.close();
                }
                chapters.clear();
                chapterPages.clear();
                adapter.clearChapters();
                setContentState(2);
                startSplitService();
                if (splitService != null) {
                    try {
                        splitService.start();
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
                done = true;
            }
            break;
        }
        return done || super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when a bind was requested, and false on any failure. The bind passes along
     * the path, chapter name, code and request from the launching intent. BIND_AUTO_CREATE creates
     * the service if needed, and serviceConnection receives it.
     */
    private boolean startSplitService() {
        boolean flag = false;
        chapterDb.open(this);
        try {
            int chapterType = chapterDb.getChapterType(getIntent().getStringExtra("absolutePath"),
                    getIntent().getStringExtra("chapterName"));
            // && binds tighter than ||, so a split already running always leads to a bind,
            // whatever the type.
            if (chapterType != 2 && chapterType != 0 || SmartSplitChapter.isSplitting()) {
                flag = true;
                String inputName = getIntent().getStringExtra("absolutePath");
                Intent intent = new Intent(ChapterIdentify.this, SmartSplitChapter.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", inputName);
                bundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
                bundle.putInt("code", getIntent().getIntExtra("code", 0));
                bundle.putInt("request", getIntent().getIntExtra("request", 0));
                intent.putExtras(bundle);
                bindService(intent, serviceConnection, BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            Logger.e(e);
            return false;
        } finally {
            chapterDb.close();
        }
        return flag;
    }

    private void unbindSplitService() {
        // Unbinds only while splitService is set. After onComplete has unbound and cleared it,
        // this does nothing.
        if (splitService != null) {
            try {
                Logger.e("manual unbind");
                unbindService(serviceConnection);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    protected void initFragmentManager() {
        super.initFragmentManager();
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();
        // The waiting view goes up before the background load starts. ChapterRefreshHandler
        // rebuilds the list once loadChapters finishes.
        showWaitingWithFlag(false, 0);
        Thread ht = new ChapterLoadThread(this);
        ht.start();
    }

    @Override
    protected boolean setupStatusBarView() {
        return finishRequested || super.setupStatusBarView();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    protected void onPrevPageClick(View v) {
        super.onPrevPageClick(v);

        // Previous from page 1 wraps round to the last page.
        if(pageIndex <= 1){
            pageIndex = pageCount;
            currentPageChapters = chapterPages.get(pageIndex-1);
            adapter.setChapters(currentPageChapters);
        } else {
            pageIndex--;
            currentPageChapters = chapterPages.get(pageIndex-1);
            adapter.setChapters(currentPageChapters);
        }
        updatePageInfo(pageIndex, pageCount);

        if (pageIndex == savedPageIndex) {
            adapter.setSelectedPosition(savedSelectedIndex);
        } else {
            adapter.setSelectedPosition(-1);
        }

        // A new page always opens scrolled to its first row.
        chapterList.setSelection(0);
        chapterList.requestFocus();
    }

    @Override
    protected void onNextPageClick(View v) {
        super.onNextPageClick(v);
        // Next from the last page wraps round to page 1.
        if(pageIndex >= pageCount){
            pageIndex = 1;
            currentPageChapters = chapterPages.get(pageIndex-1);
            adapter.setChapters(currentPageChapters);
        } else {
            pageIndex++;
            currentPageChapters = chapterPages.get(pageIndex-1);
            adapter.setChapters(currentPageChapters);
        }
        updatePageInfo(pageIndex, pageCount);

        if (pageIndex == savedPageIndex) {
            adapter.setSelectedPosition(savedSelectedIndex);
        } else {
            adapter.setSelectedPosition(-1);
        }

        chapterList.setSelection(0);
        chapterList.requestFocus();
    }

    @Override
    protected void onJumpPage(String text){
        super.onJumpPage(text);

        // Empty text leaves the page unchanged. Text that is not a number at all also lands on the
        // last page, and a negative number parses and is clamped to page 1 by gotoPage.
        if(!text.equals("")){
            // A number too long for an int goes to the last page; gotoPage clamps it.
            try {
                gotoPage(Integer.parseInt(text));
            } catch (NumberFormatException e) {
                gotoPage(Integer.MAX_VALUE);
            }
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View v, int position,
                               long id) {
        super.onItemClick(parent, v, position, id);
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();

        // position is relative to the current page, so the book comes from currentPageChapters
        // rather than chapters. The pick goes back under result code 45 and the activity closes.
        FavoriteBook book = currentPageChapters.get(position);
        Intent intent = new Intent(ChapterIdentify.this, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("absolutePath", book.getAuthor());
        bundle.putString("chapterName", book.getCover());
        bundle.putLong("location", book.getUpdateTime());
        // sortIndex is set only on the continue-reading entry in loadChapters.
        bundle.putInt("sectOffset", book.getSortIndex());
        bundle.putString("from", "FileBrowser");
        intent.putExtras(bundle);
        setResult(45, intent);
        finish();
    }

    @Override
    protected void onItemLongClick(AdapterView<?> parent, View v,
                                   int position, long id) {
        super.onItemLongClick(parent, v, position, id);
    }

    @Override
    protected void onContentResume() {
        super.onContentResume();
    }

    @Override
    protected Bundle getBookmarkArgs(){
        // Always sends type 1 with the file path, book id, URL, chapter index (-1 if absent) and
        // chapter name taken from the launching intent.
        Bundle options = new Bundle();
        options.putInt("type", 1);
        options.putString("bookName", getIntent().getStringExtra("filepath"));
        options.putString("bookID", getIntent().getStringExtra("markBookId"));
        options.putString("url", getIntent().getStringExtra("key_primeval_url"));
        options.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
        options.putString("chapterName", getIntent().getStringExtra("chapterName"));
        return options;
    }

    @Override
    protected Bundle getBookNoteArgs(){
        Bundle options = new Bundle();
        String bookNameOrPath = getIntent().getStringExtra("filepath");
        String bookId = getIntent().getStringExtra("markBookId");
        String url = getIntent().getStringExtra("key_primeval_url");
        int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        // This local shadows the chapterName field. Both come from the same intent extra.
        String chapterName = getIntent().getStringExtra("chapterName");
        // With a non-empty filepath extra this matches getBookmarkArgs. Otherwise it sends type 0
        // with the booknoteids extra as bookName.
        if(!TextUtils.isEmpty(bookNameOrPath)) {
            options.putInt("type", 1);
            options.putString("bookName", bookNameOrPath);
            options.putString("bookID", bookId);
            options.putString("url", url);
            options.putInt("chapterIndex", chapterIndex);
            options.putString("chapterName", chapterName);
        }else{
            options.putInt("type", 0);
            options.putString("bookName", getIntent().getStringExtra("booknoteids"));
        }
        return options;
    }

    @Override
    protected void onBeforeTabSwitch(int index) {
        super.onBeforeTabSwitch(index);
        // The waiting view is hidden before any tab change.
        hideWaiting();
    }

    @Override
    protected void onAfterTabSwitch(int index) {
        super.onAfterTabSwitch(index);
    }
}
