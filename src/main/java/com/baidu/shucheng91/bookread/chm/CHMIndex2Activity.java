/*
 * Shows the table of contents of a CHM file as a paged list and reports or opens the chosen
 * chapter. onCreate reads the "absolutePath" and "chapterIndex" extras, parses the file and takes
 * a cached IndexAdapter for it, and closes the screen when there is at most one entry. setupWindow
 * then starts ChmLoadThread, whose message makes ChmIndexHandler build a ChmPageAdapter with 20
 * entries per page. The page buttons and the jump box move that adapter, and a tap turns the row
 * on the current page into an index over the whole contents.
 */
package com.baidu.shucheng91.bookread.chm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng91.bookread.chm.cache.CHMAdapterCache;
import com.baidu.shucheng91.bookread.chm.cache.adapter.IndexAdapter;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.nd.android.pandareaderlib.parser.chm.CHMFileParser;
import com.nd.android.pandareaderlib.util.Logger;

public class CHMIndex2Activity extends ContentActivity {

    /**
     * Set by ChmIndexHandler once the load message is handled; null until then.
     */
    ChmPageAdapter adapter;
    /**
     * The cached adapter over every entry; ChmPageAdapter pages through it and reads its selected
     * position.
     */
    IndexAdapter chmIndex;
    private String filePath;
    //获取打开的chapterIndex
    int chapterIndex = -1;
    /**
     * Created in the constructor with no Looper argument, so it delivers on the thread that
     * constructs the activity; ChmLoadThread posts to it, and ChmIndexHandler changes views from
     * it.
     */
    Handler handler3;

    public CHMIndex2Activity(){
        handler3 = new ChmIndexHandler(this);

    }


    @Override
    public ActivityType getActivityType() {
        return ActivityType.chm_index2;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initTitleAndTabs();
        setupWindow();

    }

    private void initTitleAndTabs() {
        filePath = getIntent().getStringExtra("absolutePath");
        chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        chmIndex = CHMAdapterCache.getAdapter(CHMFileParser.parse(filePath));

        // Zero or one entry is treated as a failed unpack. finish only schedules the close, so
        // onCreate still goes on to setupWindow.
        if (chmIndex == null || chmIndex.getCount() <= 1) {
            Toaster.showLongResource(com.baidu.shucheng.search.R.string.unzip_fail);
            finish();
        }
    }
    

    /**
     * Moves to a zero-based page and clamps out-of-range values first: with 3 pages, -2 becomes 0
     * and 5 becomes 2. It then scrolls the list to the top, redraws it, and passes the 1-based
     * page number and the page count to updatePageInfo.
     */
    public void selectChapter(int index) {
        if (index < 0) {
            index = 0;
        } else if (index >= this.adapter.getPageCount()) {
            index = this.adapter.getPageCount() - 1;
        }

        this.adapter.gotoPage(index);

        this.chapterList.setSelection(0);
        this.adapter.notifyDataSetInvalidated();
        this.updatePageInfo(this.adapter.getPageIndex() + 1, this.adapter.getPageCount());
    }
    
  
    
    @Override
    protected void initFragmentManager() {
        super.initFragmentManager();
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();
        //加载章节
        // Nothing to load when the file could not be read; the screen is already closing.
        if (chmIndex != null) {
            new ChmLoadThread(this).start();
        }
    }

    @Override
    protected boolean setupStatusBarView() {
        this.setResult(getIntent().getIntExtra("key_end_content_list", 0));
        this.finish();
        return true;
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        this.finish();
    }

    @Override
    protected void onPrevPageClick(View v) {
        super.onPrevPageClick(v);
        // On success the next button is enabled, because a page now follows the current one.
        if (this.adapter.previousPage()) {
            this.chapterList.setSelection(0);
            this.adapter.notifyDataSetInvalidated();
            this.nextPageButton.setEnabled(true);
            this.updatePageInfo(this.adapter.getPageIndex() + 1, this.adapter.getPageCount());
        } else {
            // Already on the first page: selectChapter clamps page getPageCount() to the last
            // page, so the button wraps around, for example from page 1 of 3 to page 3.
            selectChapter(this.adapter.getPageCount());
        }
    }

    @Override
    protected void onNextPageClick(View v) {
        super.onNextPageClick(v);
        if (this.adapter.nextPage()) {
            this.chapterList.setSelection(0);
            this.adapter.notifyDataSetInvalidated();
            this.prevPageButton.setEnabled(true);
            this.updatePageInfo(this.adapter.getPageIndex() + 1, this.adapter.getPageCount());
        } else {
            // Already on the last page: wraps around to the first page.
            selectChapter(0);
        }
    }

    @Override
    protected void onJumpPage(String numberStr) {
        super.onJumpPage(numberStr);
        // The input is 1-based, so "3" goes to zero-based page 2. Text that is not a number
        // becomes getPageCount() and is clamped to the last page, and "0" or a negative number
        // goes to the first page.
        if (!numberStr.equals("")) {
            int currentPage = this.adapter.getPageIndex();
            int targetPage = currentPage;
            try {
                targetPage = Integer.parseInt(numberStr) - 1;
            } catch (NumberFormatException e) {
                targetPage = this.adapter.getPageCount();
                Logger.trace(e);
            }
            if (targetPage < 0) {
                targetPage = 0;
            } else if (targetPage >= this.adapter.getPageCount()) {
                targetPage = this.adapter.getPageCount() - 1;
            }
            // Nothing is redrawn when the target is already the current page.
            if (targetPage != this.adapter.getPageIndex()) {
                selectChapter(targetPage);
            }
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (this.adapter != null) {
            this.adapter.setSelectedPosition(position);
            this.adapter.notifyDataSetChanged();
        }

        // position counts rows on the current page; toGlobalIndex turns it into the index over the
        // whole contents, so row 5 on zero-based page 2 is entry 45.
        int chapterPosition = this.adapter!=null? this.adapter.toGlobalIndex(position):position;
        // Launched from outside the reader: the text viewer opens the chosen chapter at its start.
        // Otherwise the path and chapter go back to the caller with result code -1, the value of
        // Activity.RESULT_OK.
        if(getIntent().getBooleanExtra("isFromExternal", false)){
            //外部文件
            Intent intent = new Intent(this, TextViewerActivity.class);
            intent.putExtra("absolutePath",filePath);
            intent.putExtra("chapterIndex", chapterPosition);
            intent.putExtra("from", "filebrowser");
            intent.putExtra("sectOffset", 0);
            startActivity(intent);
        }else{
            Intent intent = new Intent();
            intent.putExtra("absolutePath",filePath);
            intent.putExtra("chapterIndex", chapterPosition);
            this.setResult(-1, intent);
        }
        // The screen closes in both cases.
        this.finish();
    }

    @Override
    protected void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemLongClick(parent, view, position, id);

    }

    @Override
    protected void onListScrollStateChanged(AbsListView view, int scrollState){
        super.onListScrollStateChanged(view, scrollState);

    }
    @Override
    protected void onContentResume(){
        super.onContentResume();
        // Marks the opening chapter in the shared cached adapter; ChmPageAdapter.jumpTo compares
        // against that position to decide which row is highlighted.
        chmIndex.setSelectedPosition(chapterIndex);
    }

    @Override
    protected void onBeforeTabSwitch(int targetTab) {
        super.onBeforeTabSwitch(targetTab);
    }

	@Override
	protected Bundle getBookmarkArgs() {
		 Bundle bundle = new Bundle();
	        bundle.putInt("type", 1);
	        bundle.putString("bookName", this.getIntent().getStringExtra("filepath"));
	        bundle.putString("bookID", this.getIntent().getStringExtra("markBookId"));
	        bundle.putString("url", getIntent().getStringExtra("key_primeval_url"));
	        bundle.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex",-1));
	        bundle.putString("chapterName", getIntent().getStringExtra("chapterName"));
	        return bundle;
	}

	@Override
	protected Bundle getBookNoteArgs() {
		Bundle bundle = new Bundle();
		final String booknoteid = getIntent().getStringExtra("filepath");
		final String markBookId = getIntent().getStringExtra("markBookId");
		final String url = getIntent().getStringExtra("key_primeval_url");
		final int chapterIndex = getIntent().getIntExtra("chapterIndex",-1);
		final String chapterName = getIntent().getStringExtra("chapterName");
		if(!TextUtils.isEmpty(booknoteid)){
			// 书签
			bundle.putInt("type", 1);
			bundle.putString("bookName", booknoteid);
			bundle.putString("bookID", markBookId);
		    bundle.putString("url", url);
		    bundle.putInt("chapterIndex", chapterIndex);
		    bundle.putString("chapterName", chapterName);
		}else{
			bundle.putInt("type", 0);
	        bundle.putString("bookName", getIntent().getStringExtra("booknoteids"));

		}
		return bundle;
	
	}

}
