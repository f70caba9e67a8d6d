/*
 * Shows an EPUB's table of contents as a paged list: each page holds 20 chapters of depth 1 or
 * less, each followed by the deeper chapters listed after it. onCreate reads the file path and the
 * current chapter index from the intent, and setupWindow starts ChapterLoadThread. refreshList
 * builds a fresh ChapterListAdapter for currentPage; the previous, next and jump handlers move
 * currentPage, wrapping at both ends or clamping, before rebuilding. Picking a chapter either
 * opens TextViewerActivity or returns the index to the caller, and then the activity finishes.
 */
package com.baidu.shucheng91.bookread.epub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;

public class EpubInfoActivity extends ContentActivity {

    /**
     * Stays null until chapter data is loaded; refreshList does nothing while it or its chapter
     * list is null.
     */
    EpubBook book = null;
    /**
     * One-based; page n covers top-level chapters (n-1)*20 through n*20-1.
     */
    int currentPage = 1;
    /**
     * The page count is ceil(chapterCount / 20): 45 gives 3 pages and 40 gives 2.
     */
    int chapterCount = 0;
    private ChapterListAdapter adapter = null;
    String filePath = null;
    /**
     * Index of the chapter being read, taken from the intent, or -1 when absent; refreshList
     * selects its row if it falls on the page shown.
     */
    int chapterIndex = -1;
    /**
     * onItemClick adds the current page's entry here to the adapter's row index to get the chapter
     * index it hands on, so there must be one entry per page.
     */
    ArrayList<Integer> pageOffsets = new ArrayList<Integer>();
    Handler handler4 = new ChapterLoadHandler(this);

    @Override
    public ActivityType getActivityType() {
        return ActivityType.epub_info;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleAndTabs();
        setupWindow();
    }

    private void initTitleAndTabs() {
        filePath = getIntent().getStringExtra("absolutePath");
        chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clamps page into 1..last page and rebuilds only on a change. With chapterCount 40, page 3
     * reaches 40/20+1 = 3 and 40 % 20 is 0, so page becomes 2; with 45, page 5 becomes 3.
     */
    public void jumpToPage(int page) {
        if (page <= 0)
            page = 1;
        if (page >= chapterCount / 20 + 1) {
            if (chapterCount % 20 == 0)
                page = chapterCount / 20;
            else
                page = chapterCount / 20 + 1;
        }
        if (page != currentPage) {
            currentPage = page;
            updatePageInfo(currentPage);
            refreshList(false);
        }
    }

    /**
     * When set is true, it also scrolls to the selected row and gives the list focus.
     */
    void refreshList(boolean set) {
        if (book == null || book.getChapters() == null)
            return;
        adapter = new ChapterListAdapter(EpubInfoActivity.this);
        int topCount = 0;
        // start first counts the top-level chapters to skip, and the loop turns it into the list
        // index of the first depth-1 chapter on this page: for page 2, 20 is replaced by the index
        // of the 21st depth-1 chapter.
        int start = (currentPage - 1) * 20;
        if (currentPage > 1) {
            int k = 0;
            for (int i = 0; i < book.getChapters().size(); i++) {
                if (book.getChapters().get(i).getDepth() == 1) {
                    if (k == start) {
                        start = i;
                        break;
                    } else
                        k++;
                }
            }
        }
        int position = -1;
        // index runs one ahead of the list position it reads, so index - 1 is the chapter's list
        // index and index - 1 - start is its row on this page.
        int index = start;
        for (int i = 0; i < 20; i++) {
            index++;
            if (index > book.getChapters().size()){
                break;
            }
            EpubChapter chapter = book.getChapters().get(index - 1);
            Logger.debug(chapter.getDepth());
            if (chapter.getDepth() > 1) {
                // Deeper chapters don't use up one of the 20 slots; i-- undoes the loop's
                // increment.
                i--;
            } else {
                chapter.setSelected(false);
                topCount++;
            }
            adapter.addChapter(chapter);
            if (index - 1 == chapterIndex)
                position = index - 1 - start;
        }
        // Picks up the children of the last top-level chapter; the first chapter of depth 1 or
        // less ends the loop without being added.
        EpubChapter chapter;
        do {
            index++;
            if (index > book.getChapters().size())
                break;
            chapter = book.getChapters().get(index - 1);
            if (chapter.getDepth() > 1) {
                adapter.addChapter(chapter);
                if (index - 1 == chapterIndex)
                    position = index - 1 - start;
            }
        } while (chapter.getDepth() > 1);
        // The adapter gets only the number of top-level rows; position is -1 here when the current
        // chapter is not on this page, and selectChapter's return value is what set scrolls to.
        adapter.setCount(topCount);
        position = adapter.selectChapter(position);
        chapterList.setAdapter(adapter);
        if (set) {
            chapterList.setSelection(position);
            chapterList.requestFocus();
        }
    }

    /**
     * Passes the total page count, ceil(chapterCount / 20), to the two-argument version.
     */
    void updatePageInfo(int pageIndex) {
        if (chapterCount % 20 == 0)
            updatePageInfo(pageIndex, chapterCount / 20);
        else
            updatePageInfo(pageIndex, chapterCount / 20 + 1);
    }

    @Override
    protected void initFragmentManager() {
        super.initFragmentManager();
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();
        // Chapter data is loaded on a separate thread started after the base window setup.
        new ChapterLoadThread(this).start();
    }

    @Override
    protected boolean setupStatusBarView() {
        // Ends the activity at once, returning the result code carried in the key_end_content_list
        // extra, or 0 when it is missing.
        setResult(getIntent().getIntExtra("key_end_content_list", 0));
        finish();
        return true;
    }

    @Override
	protected void onBackClick() {
        super.onBackClick();
        // Back leaves with the same result code as setupStatusBarView.
        setResult(getIntent().getIntExtra("key_end_content_list", 0));
        finish();		
	}

	@Override
    protected void onPrevPageClick(View v) {
        super.onPrevPageClick(v);
        // On the first page, previous wraps to the last page; 45 chapters give page 3.
        if (currentPage > 1) {
            currentPage--;
            updatePageInfo(currentPage);
            refreshList(false);
        } else {
            currentPage = chapterCount / 20;
            if (chapterCount % 20 != 0)
                currentPage++;
            updatePageInfo(currentPage);
            refreshList(false);
        }
    }

    @Override
    protected void onNextPageClick(View v) {
        super.onNextPageClick(v);
        // On the last page, next wraps to page 1; with 45 chapters, page 3 gives 3*20 = 60, which
        // is not below 45.
        if (currentPage * 20 < chapterCount) {
            currentPage++;
            updatePageInfo(currentPage);
            refreshList(false);
        } else {
            currentPage = 1;
            updatePageInfo(currentPage);
            refreshList(false);
        }
    }

    @Override
    protected void onJumpPage(String s) {
        super.onJumpPage(s);
        if (!s.equals("")) {
            // A number too long for an int goes to the last page; jumpToPage clamps it.
            int page;
            try {
                // Zero or negative numbers are clamped to page 1 by jumpToPage.
                page = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                page = Integer.MAX_VALUE;
            }
            jumpToPage(page);
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        super.onItemClick(arg0, arg1, arg2, arg3);
        // The chapter's index in the whole list is the current page's entry in pageOffsets plus
        // the adapter's index for the clicked row.
        adapter.selectChapter(pageOffsets.get(currentPage - 1) + adapter.getChapterIndex(arg2));
        adapter.notifyDataSetChanged();
        // If toggleItem returns true the activity stays open; otherwise the chapter is opened.
        if (!adapter.toggleItem(arg2)) {
            int position = pageOffsets.get(currentPage - 1) + adapter.getChapterIndex(arg2);
            // When launched from outside, the chapter opens directly in TextViewerActivity;
            // otherwise it goes back to the caller with RESULT_OK. In both cases the activity then
            // finishes.
            if (getIntent().getBooleanExtra("isFromExternal", false)) {
                Intent i = new Intent(EpubInfoActivity.this, TextViewerActivity.class);
                i.putExtra("chapterIndex", position);
                i.putExtra("absolutePath", filePath);
                i.putExtra("from", "filebrowser");
                i.putExtra("sectOffset", 0);
                EpubInfoActivity.this.startActivity(i);
            } else {
                Intent i = new Intent();
                i.putExtra("chapterIndex", position);
                i.putExtra("absolutePath", filePath);
                setResult(RESULT_OK, i);
            }
            EpubInfoActivity.this.finish();
        }
    }

    @Override
    protected void onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        super.onItemLongClick(arg0, arg1, arg2, arg3);
    }

    @Override
    protected void onListScrollStateChanged(AbsListView view, int scrollState) {
        super.onListScrollStateChanged(view, scrollState);
    }

    @Override
    protected void onContentResume() {
        super.onContentResume();
        // Rows are redrawn on resume only once a list has been built.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected Bundle getBookmarkArgs() {
        Bundle arg = new Bundle();

        // Bookmark arguments always use type 1 and take the book name from the filepath extra, not
        // from absolutePath.
        arg.putInt("type", 1);
        arg.putString("bookName", getIntent().getStringExtra("filepath"));
        arg.putString("bookID", getIntent().getStringExtra("markBookId"));
        arg.putString("url", getIntent().getStringExtra("key_primeval_url"));
        arg.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
        arg.putString("chapterName", getIntent().getStringExtra("chapterName"));

        return arg;
    }

    @Override
    protected Bundle getBookNoteArgs() {
        Bundle arg = new Bundle();
        String bookName = getIntent().getStringExtra("filepath");
        String bookID = getIntent().getStringExtra("markBookId");
        String url = getIntent().getStringExtra("key_primeval_url");
        int chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        String chapterName = getIntent().getStringExtra("chapterName");

        // Book note arguments use type 1 with the book fields when the filepath extra is
        // non-empty, and otherwise type 0 with the booknoteids extra as bookName.
        if (!TextUtils.isEmpty(bookName)) {
            arg.putInt("type", 1);
            arg.putString("bookName", bookName);
            arg.putString("bookID", bookID);
            arg.putString("url", url);
            arg.putInt("chapterIndex", chapterIndex);
            arg.putString("chapterName", chapterName);

        } else {
            arg.putInt("type", 0);
            arg.putString("bookName", getIntent().getStringExtra("booknoteids"));

        }
        return arg;
    }
}
