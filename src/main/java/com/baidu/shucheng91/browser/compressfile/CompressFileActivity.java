/*
 * Shows the text, HTML and PDF entries of an archive as a paged list of 20 rows and opens the
 * chosen one. onCreate opens the archive from the "compressfilepath" extra, builds and sorts
 * chapterItems with the parallel filePaths and entryIds, then restores the last chapter from
 * reading history. Picking a row, going back, or a next/previous result stores the index in
 * chapterPosition and starts a loader thread. That thread writes currentChapterName and
 * extractedFilePath here and posts to openFileHandler, which launches a viewer.
 */
package com.baidu.shucheng91.browser.compressfile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.baidu.shucheng91.browser.iconifiedText.TextListAdapter;
import com.baidu.shucheng91.browser.sort.PinyinComparator2;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class CompressFileActivity extends ContentActivity
{

    CompressFile compressFile;
    String compressFilePath;
    /**
     * Holds the entries with a text, HTML or PDF suffix, sorted by PinyinComparator2; the loader
     * threads and OpenFileHandler index it by chapterPosition.
     */
    ArrayList<FileItem> chapterItems;
    /**
     * Written by the loader threads and read by OpenFileHandler after their message; null opens
     * nothing.
     */
    String extractedFilePath;
    /**
     * Index into chapterItems of the selected chapter, or -1 while none is selected.
     */
    int chapterPosition;
    /**
     * Every name from getFileList, pinyin-sorted and passed to the viewer as fileList.
     */
    public ArrayList<String> fileNames;
    /**
     * filePaths and entryIds run parallel to chapterItems, holding each item's name and its
     * original entry index as text.
     */
    public ArrayList<String> filePaths;
    public ArrayList<String> entryIds;
    private TextListAdapter listAdapter;
    private int currentPage;
    private int pageCount;
    String currentChapterName;

    public CompressFileActivity()
    {
        compressFile = null;
        compressFilePath = null;
        chapterItems = new ArrayList<FileItem>();

        extractedFilePath = null;
        chapterPosition = -1;
        fileNames = null;
        filePaths = new ArrayList<String>();
        entryIds = new ArrayList<String>();

        listAdapter = null;
        currentPage = 1;
        pageCount = 0;

        // Handler() binds to the looper of the thread that constructs it, so openFileHandler runs
        // its messages on the thread that creates the activity, and the loader threads hand their
        // results back there.
        openFileHandler = new OpenFileHandler(CompressFileActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initTitleAndTabs();
        setupWindow();
    }

    /**
     * Order matters: the archive must be opened before its entries are read, and chapterItems must
     * be sorted before fillChapterLists copies it into the parallel lists.
     */
    private void initTitleAndTabs()
    {
        initCompressFile();
        loadCompressFile();
        fillChapterLists();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * 根据历史记录设置预选项,以及当前页号
     */
    private void clearFirstTabSelection()
    {
        // 获得历史记录
        HistoryEntry bookmark = null;
        // Looks up the bookmark saved for this archive path; if no item matches, chapterPosition
        // keeps its value, and -1 leads to page 1.
        ReadingRecordDb db = new ReadingRecordDb();
        try
        {
            db.initDatabase();
            bookmark = db.getBookmarkByFile(compressFilePath);

            if (bookmark != null && this.fileNames != null)
            {
                // Type 2 is zip: the bookmark's section offset is matched against each item's
                // original entry index. Other archives match the saved name against item names.
                if (this.compressFile.getType() == 2)
                { // zip
                    int index = bookmark.getSectionOffset();
                    int size = chapterItems.size();
                    for (int i = 0; i < size; i++)
                    {
                        if (chapterItems.get(i).getIndex() == index)
                        {
                            chapterPosition = i;
                            break;
                        }
                    }
                }
                else
                {
                    int size = chapterItems.size();
                    for (int i = 0; i < size; i++)
                    {
                        if (chapterItems.get(i).getName().equals(bookmark.getCoverUrl()))
                        {
                            // 预选项该为历史记录项的序号
                            chapterPosition = i;
                            break;
                        }
                    }
                }
            }

            // 显示历史记录
            currentPage = chapterPosition / 20 + 1;
            // The page comes from chapterPosition: 45 gives 45 / 20 + 1 = 3, and refreshList(true)
            // then scrolls to and focuses row 5.
            updatePageView(currentPage);
            refreshList(true);
        }
        catch (Exception e)
        {
            // Any database or list error is only logged; the finally block still closes the
            // database.
            Logger.debug(e);
        }
        finally
        {
            db.closeDatabase();
        }
    }

    /**
     * 页面控制
     */
    public void setPage(int page)
    {
        // Clamps into 1..pageCount and redraws only when the page changes, e.g. 0 becomes 1 and 99
        // with 3 pages becomes 3.
        if (page <= 0)
        {
            page = 1;
        }
        else if (page >= pageCount)
        {
            page = pageCount;
        }
        if (page != currentPage)
        {
            currentPage = page;
            updatePageView(currentPage);
            refreshList(false);
        }

    }

    private void initCompressFile()
    {

        // The archive path is copied to the "filepath" extra, which getBookmarkArgs and
        // getBookNoteArgs read back.
        compressFilePath = this.getIntent().getStringExtra("compressfilepath");
        this.getIntent().putExtra("filepath", compressFilePath);
        if (compressFilePath != null)
        {
            // Stays null when the factory cannot recognise or open the file, which leaves the list
            // empty.
            compressFile = CompressFileFactory.createCompressFile(compressFilePath);
        }
    }

    private void fillChapterLists()
    {
        // Copies each sorted item's name and original entry index, so position i in filePaths and
        // entryIds matches chapterItems.get(i).
        for (int i = 0; i < chapterItems.size(); i++)
        {
            String name = chapterItems.get(i).getName();
            filePaths.add(name);
            int index = chapterItems.get(i).getIndex();
            entryIds.add(Integer.toString(index));
        }
    }

    private void loadCompressFile()
    {
        if (compressFile != null)
        {
            fileNames = compressFile.getFileList();
            ArrayList<String> entryNames = compressFile.getEntryNames();

            // If either list is missing there are no chapters: pageCount stays 0 and chapterItems
            // stays empty.
            if (null == fileNames || entryNames == null)
            {
                return;
            }
            Collections.sort(fileNames, new PinyinComparator2(this));
            // Only entries with a text, HTML or PDF suffix become items, and each item's index is
            // its position in entryNames before sorting.
            for (int i = 0; i < entryNames.size(); i++)
            {
                String name = (String) entryNames.get(i);

                Drawable drawable = null;
                if (AppUtils.endsWithAnySuffix(name, R.array.fileEndingText))
                {
                    drawable = getResources().getDrawable(R.drawable.text);
                }
                else if (AppUtils.endsWithAnySuffix(name, R.array.fileEndingHTML))
                {
                    drawable = getResources().getDrawable(R.drawable.html);
                }
                else if (AppUtils.endsWithAnySuffix(name, R.array.fileEndingPDF))
                {
                    drawable = getResources().getDrawable(R.drawable.pdf);
                }

                if (drawable != null)
                {
                    FileItem fileItem = new FileItem(drawable, name, name);
                    fileItem.setIndex(i);
                    chapterItems.add(fileItem);
                }
            }
            // Sorting reorders the items, so list positions and entry indexes differ from here on;
            // FileItem.getIndex keeps the link back to the archive.
            Collections.sort(chapterItems, new PinyinComparator2(this));

            // Ceiling of size / 20: 45 items give 44 / 20 + 1 = 3 pages and 20 give 1. An empty
            // list gives -1 / 20 + 1 = 1, because Java division truncates toward zero.
            pageCount = (chapterItems.size() - 1) / 20 + 1;
            currentPage = chapterPosition / 20 + 1;
        }
    }

    private void refreshList(boolean selectText)
    {
        // A new adapter is built on every refresh and holds only the current page's slice.
        listAdapter = new TextListAdapter(this);
        // 准备数据
        ArrayList<FileItem> items = new ArrayList<FileItem>();
        // j walks chapterItems from the page's first index and i caps the slice at 20, so page 3
        // of 45 items takes indexes 40 to 44.
        for (int i = 0, j = (currentPage - 1) * 20; j < chapterItems.size() && i < 20; i++, j++)
        {
            items.add(chapterItems.get(j));
        }
        listAdapter.setItems(items);
        chapterList.setAdapter(listAdapter);
        // Highlights the selected chapter only when it falls on this page, at row chapterPosition
        // % 20; selectText also scrolls to that row and focuses the list.
        if (currentPage == chapterPosition / 20 + 1)
        {
            int index = chapterPosition % 20;
            listAdapter.setSelectedPosition(index);
            if (selectText)
            {
                chapterList.setSelection(index);
                chapterList.requestFocus();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Result 1001 moves to the next chapter and 1002 to the previous one. chapterPosition is
        // changed before the thread starts because the thread reads it.
        if (resultCode == 1001)
        { // 下一章
            // At either end only a toast is shown and nothing is loaded.
            if (chapterPosition == chapterItems.size() - 1)
            {
                Toaster.showResource(R.string.last_chapter);
            }
            else
            {
                chapterPosition++;
                showWaitingWithFlag(true, 0);
                new NextChapterThread(this).start();
            }
        }
        else if (resultCode == 1002)
        { // 上一章
            if (chapterPosition <= 0)
            {
                Toaster.showResource(R.string.first_chapter);
            }
            else
            {
                chapterPosition--;
                showWaitingWithFlag(true, 0);
                new PreviousChapterThread(this).start();
            }
        }
    }

    private void updatePageView(int currentPage)
    {
        // The page control is shown only when there is more than one page.
        if (pageCount > 1)
        {
            floorLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            floorLayout.setVisibility(View.GONE);
        }
        
        updatePageInfo(currentPage, pageCount);
    }

    private void startLoadChapter(int chapterIndex)
    {
        // OpenFileHandler hides the waiting indicator shown here once the thread posts its
        // message.
        showWaitingWithFlag(true, 0);
        new ChapterLoadThread(this, chapterIndex).start();
    }

    @Override
    protected void initFragmentManager()
    {
        super.initFragmentManager();
    }

    @Override
    protected void setupWindow()
    {
        super.setupWindow();

        // updatePageView runs before clearFirstTabSelection, which may move currentPage to the
        // restored chapter and redraw the list.
        updatePageView(currentPage);
        clearFirstTabSelection();
        selectFirstTab(0);
        
        if (pageCount > 1)
        {
            floorLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            floorLayout.setVisibility(View.GONE);
        }

        this.setContentState((null == chapterItems || 0 == chapterItems.size()) ? 1 : 0);
    }

    @Override
    protected boolean setupStatusBarView()
    {
        // Reopens the selected chapter if one is set, otherwise closes the browser.
        if (chapterPosition >= 0)
        {
            startLoadChapter(chapterPosition);
        }
        else
        {
            finish();
        }
        return true;
    }

    @Override
    protected void onBackClick()
    {
        super.onBackClick();
        // Uses the same rule as setupStatusBarView: back reopens the selected chapter, or finishes
        // when none is set.
        if (chapterPosition >= 0)
        {
            startLoadChapter(chapterPosition);
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onPrevPageClick(View v)
    {
        super.onPrevPageClick(v);
        // Previous wraps from page 1 to the last page.
        if (currentPage > 1)
        {
            currentPage--;
            updatePageView(currentPage);
            refreshList(false);
        }
        else
        {
            currentPage = pageCount;
            updatePageView(currentPage);
            refreshList(false);
        }
    }

    @Override
    protected void onNextPageClick(View v)
    {
        super.onNextPageClick(v);
        // Next wraps from the last page back to page 1.
        if (currentPage < pageCount)
        {
            currentPage++;
            updatePageView(currentPage);
            refreshList(false);
        }
        else
        {
            currentPage = 1;
            updatePageView(currentPage);
            refreshList(false);
        }
    }

    @Override
    protected void onJumpPage(final String pageString)
    {
        super.onJumpPage(pageString);
        // An empty string is ignored, and text that does not parse jumps to the last page.
        if (!pageString.equals(""))
        {

            int page = this.currentPage;
            try
            {
                page = Integer.parseInt(pageString);
            }
            catch (NumberFormatException e)
            {
                page = pageCount;
                Logger.debug(e);
            }

            // The page is clamped again here, and setPage then redraws only if it differs from
            // currentPage.
            if (page <= 0)
            {
                page = 1;
            }
            else if (page >= pageCount)
            {
                page = pageCount;
            }
            setPage(page);
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemClick(parent, view, position, id);
        // notifyDataSetChanged redraws the highlight before the load starts.
        listAdapter.setSelectedPosition(position);
        listAdapter.notifyDataSetChanged();
        // Converts the row on this page to a position in the whole list, e.g. row 3 on page 2
        // gives (2 - 1) * 20 + 3 = 23.
        chapterPosition = (currentPage - 1) * 20 + position;
        startLoadChapter(chapterPosition);
    }

    @Override
    protected void onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemLongClick(parent, view, position, id);
    }

    @Override
    protected void onContentResume()
    {
        super.onContentResume();
    }

    @Override
    protected void onBeforeTabSwitch(int index)
    {
        super.onBeforeTabSwitch(index);
    }

    @Override
    protected void onAfterTabSwitch(int index)
    {
        super.onAfterTabSwitch(index);
    }

    Handler openFileHandler;

    @Override
    protected Bundle getBookmarkArgs()
    {
        Bundle args = new Bundle();
        // Every value comes from the intent; "filepath" was set to the archive path in
        // initCompressFile, and chapterIndex defaults to -1 when the extra is absent.
        args.putInt("type", 1);
        args.putString("bookName", this.getIntent().getStringExtra("filepath"));
        args.putString("bookID", this.getIntent().getStringExtra("markBookId"));
        args.putString("url", this.getIntent().getStringExtra("key_primeval_url"));
        args.putInt("chapterIndex", this.getIntent().getIntExtra("chapterIndex", -1));
        args.putString("chapterName", this.getIntent().getStringExtra("chapterName"));

        return args;
    }

    @Override
    protected Bundle getBookNoteArgs()
    {
        Bundle args = new Bundle();
        String activityCallFrom = this.getIntent().getStringExtra("filepath");
        String markBookId = this.getIntent().getStringExtra("markBookId");
        String url = this.getIntent().getStringExtra("key_primeval_url");
        int chapterIndex = this.getIntent().getIntExtra("chapterIndex", -1);
        String chapterName = this.getIntent().getStringExtra("chapterName");

        // A non-empty "filepath" yields type 1 with the archive details; otherwise type 0 carries
        // the "booknoteids" extra as bookName.
        if (!TextUtils.isEmpty(activityCallFrom))
        {
            args.putInt("type", 1);
            args.putString("bookName", activityCallFrom);
            args.putString("bookID", markBookId);
            args.putString("url", url);
            args.putInt("chapterIndex", chapterIndex);
            args.putString("chapterName", chapterName);
        }
        else
        {
            args.putInt("type", 0);
            args.putString("bookName", this.getIntent().getStringExtra("booknoteids"));
        }

        return args;
    }
}
