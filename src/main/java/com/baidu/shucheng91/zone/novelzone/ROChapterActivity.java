package com.baidu.shucheng91.zone.novelzone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.payment.PaymentHandler;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.share.helper.ShareData;
import com.baidu.shucheng91.zone.ResTypeParser;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.purchase.ChapterAdvancer;
import com.baidu.shucheng91.zone.purchase.DownloadBarController;
import com.baidu.shucheng91.zone.purchase.DownloadListener2;
import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;
import com.baidu.shucheng91.zone.push.PushManager2;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

/**
 * 在线书籍的章节目录：按页（每页20章）从服务器取章节列表，显示价格、已购与下载状态，
 * 点击章节时下载（必要时购买）并打开阅读器。
 * <p>
 * Extras: bookid, siteid, bookname, chaptersurl, restype, chapterIndex (absolute, 20 a page),
 * from ("TextViewer" returns the chosen chapter with RESULT_OK), key_primeval_url.
 */
public class ROChapterActivity extends ContentActivity {

    /** A catalog load that gives no answer within this time counts as failed. */
    private static final long LOAD_TIMEOUT = 30000L;

    String bookId;
    String siteId;
    String bookName;
    String chaptersUrl;
    /** The free-type parameter of the primeval URL, handed on to the chapter tasks. */
    String chapterKey;
    private int resType;

    ChapterCatalogManager chapterCache;
    ChapterInfo[] chapters;
    /** The chapters of the first page that loaded; the chapter tasks start from them. */
    ChapterInfo[] pendingChapters;
    int pendingTotal;
    int chapterTotal;
    ChapterListAdapter chapterAdapter;
    ChapterSelectListener chapterFlagListener;
    /** The download and purchase indicator in the title bar. */
    DownloadBarController chapterLoader;
    Book book;
    /** The local path of the chapter being opened. */
    String chapterContent;

    int currentPage = 1;
    int totalPages;
    /** The highest page count seen, -1 before the first load. */
    int knownTotalPages = -1;
    /** The chapter the screen was opened on: its page and its row on that page. */
    int initialPage = 1;
    int initialIndex;
    int pageForInitialIndex = 1;
    int selectedPosition;
    int selectedIndex;
    /**
     * Integer.MIN_VALUE means no chapter index was restored.
     */
    int savedChapterIndex = Integer.MIN_VALUE;
    int startIndex;
    int downloadState;
    int scrollState;
    String loadingChapterKey;
    String loadingBookName;

    boolean loadRequested;
    boolean loadSkipped;
    boolean timedOut;
    boolean exiting;
    boolean cancelled;
    boolean busy;
    boolean loadFailed;
    boolean returnMessageNeeded;
    boolean purchaseDone;
    boolean refreshPending;
    boolean needsRefresh;
    boolean openFirstChapter;
    boolean openLastChapter;

    Timer timeoutTimer;
    /** Catalog load results: 0 loaded, 1 failed or timed out. */
    Handler handlerFinish;
    /** Chapter open results: 0 open the chapter, 1 network failure, 2 refresh and open, 3 error text. */
    Handler handlerContent;
    /** Task progress, purchase results and the batch purchase prompt. */
    Handler handlerUi;
    /** Refreshes after the purchased chapters were reloaded. */
    Handler handlerBack;
    DownloadListener2 downloadListener;
    DownloadListener2 chapterListener;

    private volatile Set<String> purchasedIds;
    private volatile boolean purchasedStale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        bookId = extras.getString("bookid");
        siteId = extras.getString("siteid");
        bookName = extras.getString("bookname");
        chaptersUrl = extras.getString("chaptersurl");
        // 0 means the extra gave no type; it is then taken from the chapters url, or failing that
        // from the primeval action's url, and a negative parse is kept at 0.
        resType = AppUtils.getIntConfig(extras.getString("restype"), 0);
        String primevalUrl = extras.getString("key_primeval_url");
        chapterKey = DownloadTaskManager.extractFreeType(primevalUrl);
        if (resType == 0) {
            NdActionData2 primeval = NdActionData2.parse(primevalUrl);
            String url = !TextUtils.isEmpty(chaptersUrl) ? chaptersUrl : (primeval != null ? primeval.getUrl() : null);
            resType = Math.max(ResTypeParser.parseResType(url), 0);
        }
        // A negative chapterIndex is treated as 0, and an index saved by an earlier instance wins
        // over the extra.
        int chapterIndex = Math.max(0, getIntent().getIntExtra("chapterIndex", 0));
        if (savedInstanceState != null && savedInstanceState.containsKey("savedChapterIndex")) {
            savedChapterIndex = savedInstanceState.getInt("savedChapterIndex");
            chapterIndex = savedChapterIndex;
        }
        // Pages hold 20 chapters: absolute chapter 45 is page 3, row 5.
        initialPage = chapterIndex / 20 + 1;
        initialIndex = chapterIndex % 20;
        pageForInitialIndex = initialPage;
        currentPage = initialPage;
        selectedPosition = initialIndex;
        selectedIndex = initialIndex;

        chapterCache = new ChapterCatalogManager();
        chapterFlagListener = new ChapterActivityCallback(this);
        handlerFinish = new LoadResultHandler(this);
        handlerContent = new ChapterOpenHandler(this);
        handlerUi = new ChapterMessageHandler(this);
        handlerBack = new ChapterActivityHandler(this);
        downloadListener = new ChapterTaskListener(this);
        chapterListener = new ChapterTaskUiListener(this);
        // A chapter task still running from an earlier screen reports to this one from now on.
        if (DownloadTaskManager.isTaskAlive()) {
            DownloadTaskManager.setListener(chapterListener);
        }

        chapterLoader = new DownloadBarController(this, bookId, resType, "chapter_menu", chapterCache);
        chapterLoader.setActionListener(new ChapterLoadListener(this));
        chapterLoader.setBatchListener(new DownloadStateListener(this));
        chapterLoader.setRetryListener(new CachedFileListener(this));
        // The indicator sits in the title bar of the layout; without it the screen has no menu.
        if (findViewById(R.id.right_view2) != null) {
            chapterLoader.init();
        }
        if (titleView != null && !TextUtils.isEmpty(bookName)) {
            titleView.setText(bookName);
        }
        selectFirstTab(0);
        // The first argument is true only on a fresh start, with no restored index and the content
        // shown at start.
        loadChapterList(bookId, siteId, currentPage, 20, false,
                new LoadStatus(savedChapterIndex == Integer.MIN_VALUE && !hideContentAtStart, initialIndex));
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.ro_chapter;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a chapter being opened is saved, as an absolute index: page 3, row 5 saves 45.
        if (busy) {
            outState.putInt("savedChapterIndex", (currentPage - 1) * 20 + selectedIndex);
        }
    }

    /**
     * Runs once the sign-in gate lets a purchase go on: the list is loaded again for the user now
     * signed in, and the chapter task that waited for the sign-in starts.
     */
    public void initTitleAndTabs() {
        // Marked stale first, so the next load off the main thread fetches the purchases of the
        // user now signed in.
        purchasedStale = true;
        loadChapterList(bookId, siteId, currentPage, 20, false, null);
        ChapterAdvancer task = DownloadTaskManager.getTask();
        // Only a task that has not started yet (state NEW) runs here; a running or ended task is
        // left alone.
        if (task != null && task.getState() == Thread.State.NEW) {
            startIndex = downloadState;
            runTask(new ChapterRunnable(this, task));
        }
    }

    /**
     * Starts loading one page of the catalog on a worker thread; the result arrives at
     * handlerFinish, and a load with no answer in time is reported there as failed.
     */
    final void loadChapterList(String bookId, String siteId, int page, int pageSize, boolean scroll, LoadStatus status) {
        // Pages count from 1; anything lower loads page 1.
        if (page < 1) {
            page = 1;
        }
        String key = NetParameters.getChapterListUrl(bookId, page, pageSize, 0);
        loadRequested = true;
        timedOut = false;
        showWaiting(0);
        // Only one timeout runs: the previous load's timer is cancelled, so it cannot fail this
        // load.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new ChapterTimerTask(this), LOAD_TIMEOUT);
        new LoadDataThread(this, key, bookId, scroll, page, pageSize, status).start();
    }

    final void hideProgress() {
        hideWaiting();
    }

    /**
     * The signed-in user's purchased chapters of this book, fetched once and kept until a purchase
     * may have changed them; a user who is not signed in has none. Blocks on the network when
     * the set is fetched, so on the main thread only the set at hand is given.
     */
    final Set<String> loadPurchasedChapters() {
        // Fetches only off the main thread, for a signed-in user, and only when no set is held or
        // it is stale; otherwise the held set, possibly null, is returned.
        if ((purchasedIds == null || purchasedStale) && UserInfoManager.getCurrentUserInfo() != null
                && Looper.myLooper() != Looper.getMainLooper()) {
            boolean refresh = purchasedStale;
            // The flag clears before the fetch, so a purchase marked stale during it sets it
            // again; a failed fetch keeps the old set.
            purchasedStale = false;
            try {
                purchasedIds = PaymentUtils.getPurchasedChapters(bookId, refresh);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return purchasedIds;
    }

    final boolean hasDownloadSession() {
        return UserInfoManager.getCurrentUserInfo() != null;
    }

    final boolean isChapterPurchased(ChapterInfo chapter) {
        // The field is read once, so a concurrent replacement cannot change the set between the
        // null check and the lookups.
        Set<String> ids = purchasedIds;
        // A chapter counts as bought under either of its two ids.
        return chapter != null && ids != null
                && (ids.contains(chapter.getChapterId()) || ids.contains(chapter.getNovelBkCrid()));
    }

    final void addPurchasedChapter(String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return;
        }
        // With no set fetched yet, a new one starts holding just this chapter.
        if (purchasedIds == null) {
            purchasedIds = new HashSet<String>();
        }
        purchasedIds.add(chapterId);
        if (chapterAdapter != null) {
            chapterAdapter.setPurchasedIds(purchasedIds);
        }
    }

    /**
     * Flag 2 redraws the chapter rows and the download indicator.
     */
    final void handleUpdateFlags(int flags) {
        if (FlagUtils.hasFlag(flags, 2)) {
            if (chapterAdapter != null) {
                chapterAdapter.setPurchasedIds(purchasedIds);
                chapterAdapter.notifyDataSetChanged();
            }
            if (chapterLoader != null) {
                chapterLoader.updateButton();
            }
        }
    }

    /** Asks for a redraw from any thread; it does not end a running load. */
    final void postRefresh() {
        if (handlerBack != null) {
            loadSkipped = true;
            handlerBack.sendEmptyMessage(0);
        }
    }

    final void runTask(Runnable task) {
        new Thread(task).start();
    }

    final void updatePageButtons() {
        // The page count never falls below the highest seen, at least 1 is shown, and the page bar
        // is hidden for a single page.
        int pages = Math.max(totalPages, knownTotalPages);
        updatePageInfo(currentPage, Math.max(pages, 1));
        if (floorLayout != null) {
            floorLayout.setVisibility(pages > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ends a load or an open: the timeout stops and the screen is free again. A screen opened
     * without its list (the batch screen) has nothing to show after a failure and closes.
     */
    final void releaseDownload(boolean opened, boolean failed) {
        busy = false;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (opened) {
            flushPendingRecord();
        }
        if (failed && hideContentAtStart && !isFinishing()) {
            finish();
        }
    }

    /**
     * Records the last chapter count seen for this book, so the shelf stops showing the chapters
     * read here as new.
     */
    final void flushPendingRecord() {
        if (!TextUtils.isEmpty(bookId) && chapterCache != null && chapterCache.getRecordNum() > 0) {
            // The record count is a number of chapters and the saved value is an index, so 120
            // chapters saves 119.
            PushManager2.setSavedChapterIndex(bookId, chapterCache.getRecordNum() - 1);
        }
    }

    /** True when the book has more chapters now than when the screen first loaded. */
    final boolean hasUnreadChapter() {
        // A pendingTotal of 0 never counts as new chapters.
        return chapterCache != null && pendingTotal > 0 && chapterCache.getRecordNum() > pendingTotal;
    }

    /**
     * After a chapter task ends the purchased chapters are read again and the chapter the screen
     * stands on is opened.
     */
    final void reloadCurrentChapter() {
        // Nothing is reopened once the screen is leaving or destroyed.
        if (exiting) {
            return;
        }
        // Marked stale before the reload thread reads the set, so the chapters the task bought
        // show as bought.
        purchasedStale = true;
        runTask(new ReloadRunnable(this));
        openChapter(selectedIndex);
    }

    final void jumpToChapter(int index) {
        if (chapters != null && index >= 0 && index < chapters.length) {
            selectedPosition = index;
            if (chapterList != null) {
                chapterList.setSelection(index);
            }
        }
    }

    /**
     * Opens the chapter at this row of the current page: a downloaded chapter opens at once,
     * otherwise it is bought or fetched through the payment flow, which opens it when done.
     * Checks the disk, so a click runs it on a ChapterLoadThread; it may be called from any
     * thread.
     */
    final void openChapter(int position) {
        // Rows outside the current page, and empty rows, are ignored.
        if (chapters == null || position < 0 || position >= chapters.length || chapters[position] == null) {
            return;
        }
        savedChapterIndex = Integer.MIN_VALUE;
        cancelled = false;
        busy = true;
        loadFailed = false;
        selectedIndex = position;
        selectedPosition = position;
        ChapterInfo chapter = chapters[position];
        chapter.setBookId(bookId);
        // Without a book name, the book id names the download folder.
        chapter.setCatalogId(TextUtils.isEmpty(bookName) ? bookId : bookName);
        String path = ChapterListManager.getChapterFilePath(chapter);
        // A chapter file already on disk opens at once, with no network or payment.
        if (!TextUtils.isEmpty(path)) {
            chapterContent = StoragePaths.resolvePath(path);
            handlerContent.sendEmptyMessage(0);
            return;
        }
        // Without a network, failure (1) is reported instead of starting a payment.
        if (!DownloadManager.isNetworkAvailable()) {
            handlerContent.sendEmptyMessage(1);
            return;
        }
        final ChapterInfo target = chapter;
        // The payment flow runs on the UI thread even when this is called from a worker.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPayment(target);
            }
        });
    }

    private void startPayment(ChapterInfo chapter) {
        // Chapters are stored under /download/<decoded catalog id>/ as the chapter name plus its
        // extension.
        String dir = "/download/" + AppUtils.decodeValue(chapter.getCatalogId()) + "/";
        PaymentEntity entity = chapterCache.buildPaymentEntity(chapter, dir + chapter.getChapterName() + chapter.getFileExtension(), resType, false);
        // The chapter id is the payment key; the other id is used when it is empty.
        String key = !TextUtils.isEmpty(chapter.getChapterId()) ? chapter.getChapterId() : chapter.getNovelBkCrid();
        PaymentHandler handler = new PaymentCallback(this, this, entity, key, chapter);
        handler.setDownloadKey(dir);
        handler.setPaymentHelper(chapterLoader);
        handler.startPayment();
    }

    /**
     * Starts a chapter task after asking the server for its price; one that needs the user's
     * consent reports the price to chapterListener, which shows the prompt.
     */
    final void startChapterTask(ChapterAdvancer task, int flag) {
        startIndex = flag;
        downloadState = flag;
        if (task == null) {
            // Without a task, only 4303 is sent to the UI handler.
            handlerUi.sendEmptyMessage(4303);
            return;
        }
        DownloadTaskManager.setTask(task);
        boolean allowed = false;
        try {
            // A failed price check counts as not allowed: the task stays set but does not start.
            allowed = task.isAllowed(DownloadTaskManager.isBatchPurchaseEnabled());
        } catch (Exception e) {
            allowed = false;
        }
        handlerUi.sendEmptyMessage(4303);
        if (allowed) {
            DownloadTaskManager.startTask();
        }
    }

    public ShareData getShareData() {
        ShareData data = new ShareData();
        data.setTitle(bookName);
        data.setEditable(false);
        data.setBookId(bookId);
        data.setUrl(NetParameters.getBookDetailUrl(bookId));
        data.setShareType(resType);
        return data;
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        leave();
    }

    @Override
    protected boolean setupStatusBarView() {
        leave();
        return true;
    }

    /**
     * Back cancels a chapter being opened; with a chapter task running it asks first, since
     * leaving stops the task.
     */
    private void leave() {
        // Back while a chapter opens only cancels that open; the screen stays.
        if (busy) {
            cancelled = true;
            busy = false;
            hideWaiting();
            return;
        }
        // The screen stays until the user chooses exit in the dialog.
        if (DownloadTaskManager.isTaskAlive()) {
            new DialogBuilder(this).setTitle(R.string.hite_humoral)
                    .setMessage(getString(R.string.batch_download_progress, DownloadTaskManager.getTotal()))
                    .setPositiveButton(R.string.button_exit, new FinishClickListener(this))
                    .setNegativeButton(R.string.cancel, new CancelClickListener(this)).show();
            return;
        }
        exiting = true;
        // The chapter count is recorded before finishing, so the shelf sees it.
        flushPendingRecord();
        finish();
    }

    @Override
    protected void onPrevPageClick(View view) {
        super.onPrevPageClick(view);
        int pages = Math.max(totalPages, knownTotalPages);
        // Previous on page 1 wraps to the last known page.
        gotoPage(currentPage > 1 ? currentPage - 1 : Math.max(pages, 1));
    }

    @Override
    protected void onNextPageClick(View view) {
        super.onNextPageClick(view);
        int pages = Math.max(totalPages, knownTotalPages);
        // Next on the last page wraps to page 1.
        gotoPage(currentPage < pages ? currentPage + 1 : 1);
    }

    @Override
    protected void onJumpPage(String page) {
        super.onJumpPage(page);
        int pages = Math.max(Math.max(totalPages, knownTotalPages), 1);
        int target = AppUtils.getIntConfig(page, currentPage);
        // A typed page is clamped to 1..pages, with the current page as the parse fallback: with
        // 12 pages, 0 gives 1 and 99 gives 12.
        gotoPage(Math.min(Math.max(target, 1), pages));
    }

    private void gotoPage(int page) {
        // Page changes are ignored while a chapter opens.
        if (!busy) {
            loadChapterList(bookId, siteId, page, 20, false, null);
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // busy blocks a second click until the open ends, and the disk check runs off the main
        // thread.
        if (!busy) {
            busy = true;
            showWaiting(0);
            new ChapterLoadThread(this, position).start();
        }
    }

    @Override
    protected void onListScrollStateChanged(AbsListView view, int scrollState) {
        super.onListScrollStateChanged(view, scrollState);
        this.scrollState = scrollState;
        // Rows are redrawn only once scrolling stops, not on every scroll step.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            handleUpdateFlags(2);
        }
    }

    @Override
    protected void onContentResume() {
        super.onContentResume();
        // A pending refresh reloads the purchases on a thread; otherwise the rows are only
        // redrawn.
        if (refreshPending) {
            refreshPending = false;
            purchasedStale = true;
            new ChapterLoadThread2(this).start();
        } else {
            handleUpdateFlags(2);
        }
    }

    @Override
    protected Bundle getBookmarkArgs() {
        Bundle args = new Bundle();
        args.putInt("type", 1);
        args.putString("bookName", getIntent().getStringExtra("filepath"));
        args.putString("bookID", getIntent().getStringExtra("markBookId"));
        args.putString("url", getIntent().getStringExtra("key_primeval_url"));
        // -1 when the intent carries no chapterIndex.
        args.putInt("chapterIndex", getIntent().getIntExtra("chapterIndex", -1));
        args.putString("chapterName", getIntent().getStringExtra("chapterName"));
        return args;
    }

    @Override
    protected Bundle getBookNoteArgs() {
        return getBookmarkArgs();
    }

    @Override
    protected void onDestroy() {
        // Set first, so reloadCurrentChapter opens nothing during teardown.
        exiting = true;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (chapterLoader != null) {
            chapterLoader.dismissDialog();
        }
        // Detached so the task no longer reports to this screen.
        DownloadTaskManager.setListener(null);
        // Queued messages are dropped, so none of them reaches the destroyed screen.
        handlerFinish.removeCallbacksAndMessages(null);
        handlerUi.removeCallbacksAndMessages(null);
        handlerBack.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
