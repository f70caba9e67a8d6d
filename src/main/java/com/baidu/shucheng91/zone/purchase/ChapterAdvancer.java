/*
 * Background thread that downloads a book's chapters into a per-book folder. Subclasses supply
 * readiness, whether work remains, and each step through isReady, hasMore and downloadNext. run
 * calls downloadNext while the task is running, not stopped and online, and reports start,
 * progress, errors and end through a DownloadListener2. Per-chapter state is stored in
 * DownloadTaskManager under a key built from chapter id and name. The task registers itself there
 * on construction and clears the registration at the end of run or in stopAdvance. Failed chapter
 * ids are kept in a set that canDownload consults.
 */
package com.baidu.shucheng91.zone.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadConfig;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.ResTypeParser;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogManager;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.baidu.shucheng91.zone.novelzone.ChapterListManager;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;

public abstract class ChapterAdvancer extends Thread {
    public int progress;
    /** The kind of task its starter chose: 0 free, 1 batch purchase, 2 all from here, 3 discount. */
    public int taskType;
    protected Activity activity;
    private String bookId;
    private String bookKey;
    private String bookName;
    protected ChapterCatalogManager buyer;
    private String chapterTitle;
    private String chapterUrl;
    protected List<ChapterInfo> chapters;
    /**
     * Read by the download methods: downloadZipChapter will not start and drops its temp zip when
     * this is set, and downloadFile treats a finished download as failed.
     */
    private boolean cancelled;
    /**
     * Guards advance so onTaskFinished fires once; it stays set until setBusy(false) is called.
     */
    private boolean busy;
    protected boolean errored;
    private boolean ignored;
    protected DownloadListener2 listener;
    private boolean paused;
    /**
     * Set at the start of run and cleared by stopAdvance or by run's own cleanup. The loop,
     * notifyEnd and the final cleanup all check it, so clearing it ends the loop after the current
     * step.
     */
    protected boolean running;
    /**
     * Ids added by markFailed or enqueue; notQueued compares them with each chapter's
     * getNovelBkCrid, so listed chapters are refused by canDownload.
     */
    private HashSet<String> queuedChapters;
    private boolean enabled;
    private boolean stopped;
    private String savePath;

    private String sourceName;
    private String sourceTitle;
    private String sourceUrl;

    /**
     * DownloadTaskManager.setTask(this) runs here at construction, not in start; setTask(null) is
     * called only at the end of run and in stopAdvance.
     */
    public ChapterAdvancer(String bookId, String bookKey) {
        super("chapter_advancer");
        DownloadTaskManager.setTask(this);
        this.bookId = bookId;
        this.bookKey = bookKey;
        this.buyer = new ChapterCatalogManager();
        this.queuedChapters = new HashSet<>();
        this.chapterTitle = null;
        this.ignored = true;
        this.savePath = null;
        this.enabled = true;
        this.paused = false;
        this.stopped = false;
        this.cancelled = false;
        this.busy = false;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getChapterTitle() {
        return this.chapterTitle;
    }

    public String getDownloadPath() {
        return this.savePath;
    }

    public void setDownloadPath(String savePath) {
        this.savePath = savePath;
    }

    public String getChapterUrl() {
        return this.chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isBusy() {
        return this.busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setActivity(Activity activity2) {
        this.activity = activity2;
    }

    public void setListener(DownloadListener2 downloadListener2) {
        this.listener = downloadListener2;
    }

    /**
     * The busy flag is set before onTaskFinished, so repeated calls do nothing until
     * setBusy(false). With no listener, nothing is reported and busy stays clear.
     */
    protected final void advance() {
        if (!isBusy() && this.listener != null) {
            setBusy(true);
            this.listener.onTaskFinished(this, isPaused(), getChapterUrl());
        }
    }

    /**
     * The goods name must split on underscores into at least three parts, whose second and third
     * pieces form the buy URL; for example x_12_34 gives 12 and 34. Only a purchase result with
     * status 5 leads to a download, from the result's default URL.
     */
    protected void buyChapter(ChapterInfo chapterInfo, boolean autoBuy) {
        if (chapterInfo != null) {
            String buildChapterPath = buildChapterPath(chapterInfo.getChapterName(), chapterInfo.getFileExtension());
            PaymentEntity buildPaymentEntity = this.buyer.buildPaymentEntity(chapterInfo, buildChapterPath, ResTypeParser.parseResType(this.sourceName), autoBuy);
            if (buildPaymentEntity != null) {
                String[] split = buildPaymentEntity.getGoodsName().split("_");
                String url = NetParameters.getChapterBuyUrl(split[1], split[2]);
                ResultMessage requestPurchase = PaymentUtils.requestPurchase(url, true);
                if (requestPurchase != null && requestPurchase.getStatus() == 5) {
                    downloadZipChapter(chapterInfo.getNovelBkCrid(), chapterInfo.getChapterName(), requestPurchase.getDefaultUrl(), chapterInfo.getPageIndex());
                }
            }
        }
    }

    protected void downloadZipChapter(String novelId, String chapterName, String url, int pageIndex) {
        // Skips everything when any argument is empty, the task is cancelled, or the chapter name
        // would resolve outside the book's folder.
        if (!TextUtils.isEmpty(novelId) && !TextUtils.isEmpty(chapterName) && !TextUtils.isEmpty(url) && !this.cancelled && isInDownloadDir(chapterName)) {
            String buildKey = DownloadTaskManager.buildKey(novelId, chapterName);
            // Before the download the state is a random value from 0 to 37; after it, one from 50
            // to 87.
            notifyProgress(pageIndex, buildKey, 0, 37);
            // Each attempt downloads into a new temp file named by the current millisecond time.
            String zipPath = StoragePaths.resolvePath("temp/") + System.currentTimeMillis() + ".zip";
            ResultMessage result = DownloadManager.getInstance(DownloadConfig.get).download(url, zipPath, -1);
            // A missing result, a non-zero status, or a cancel during the download deletes the
            // temp zip and returns without reporting further progress.
            if (result == null || result.getStatus() != 0 || this.cancelled) {
                new File(zipPath).delete();
                Logger.error("$$  == Download chapter fail: " + chapterName + " ==");
                return;
            }
            notifyProgress(pageIndex, buildKey, 50, 87);
            // The temp zip is removed only when extraction into the download folder returns status
            // 0.
            if (ZipCompressFile.extractToResult(zipPath, getDownloadDir(), chapterName).getStatus() == 0) {
                File file = new File(zipPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            // The final state is reported as exactly 100.
            reportProgress(pageIndex, buildKey, 100);
            sleepBriefly();
        }
    }

    /**
     * Downloads one chapter only when it is not cached. Paths not ending in .zip are fetched as
     * plain files with a starting state from 0 to 49. .zip paths are fetched and extracted with a
     * starting state from 0 to 37, unless the cache checks on the .gif and .txt variants find the
     * chapter. A null path (empty name, or one leaving the folder) or an empty zip URL skips the
     * chapter.
     */
    protected void downloadChapter(ChapterInfo chapterInfo) {
        if (chapterInfo != null) {
            String novelBkCrid = chapterInfo.getNovelBkCrid();
            String chapterName = chapterInfo.getChapterName();
            String buildKey = DownloadTaskManager.buildKey(novelBkCrid, chapterName);
            String buildChapterPath = buildChapterPath(chapterInfo.getChapterName(), chapterInfo.getFileExtension());
            if (!TextUtils.isEmpty(buildChapterPath)) {
                String resolvePath = StoragePaths.resolvePath(buildChapterPath);
                String zipUrl = chapterInfo.getZipUrl();
                if (TextUtils.isEmpty(zipUrl)) {
                    Logger.error("$$  == Download chapter fail: " + chapterName + " ==");
                    return;
                }
                if (!buildChapterPath.endsWith(".zip")) {
                    if (!StoragePaths.isFileCached(buildChapterPath)) {
                        notifyProgress(chapterInfo.getPageIndex(), buildKey, 0, 49);
                        downloadFile(chapterInfo.getPageIndex(), novelBkCrid, chapterName, zipUrl, buildChapterPath, false);
                    }
                } else if (!StoragePaths.isFileCached(buildChapterPath.replace(".zip", ".gif"))
                        && (!StoragePaths.isFileCached(buildChapterPath.replace(".gif", ".txt")) || new File(resolvePath).length() <= 0L)) {
                    notifyProgress(chapterInfo.getPageIndex(), buildKey, 0, 37);
                    downloadFile(chapterInfo.getPageIndex(), novelBkCrid, chapterName, zipUrl, buildChapterPath, true);
                }
            }
        }
    }

    /**
     * On status 0, reports 100; when isZip is set, it first reports a state from 50 to 86 and
     * extracts the chapter. Any other status except -90 deletes the file, shows the result title
     * as a toast and logs its items. Status -90, a null result or a cancelled task only log the
     * failure.
     */
    protected void downloadFile(int chapterIndex, String novelId, String chapterName, String url, String filePath, boolean isZip) {
        Logger.debug(url);
        ResultMessage resultMessage = DownloadManager.getInstance(DownloadConfig.get).download(url, StoragePaths.getReadablePath(filePath, 20971520L), -1);
        boolean downloaded;
        if (resultMessage != null && !this.cancelled) {
            if (resultMessage.getStatus() == 0) {
                String buildKey = DownloadTaskManager.buildKey(novelId, chapterName);
                if (isZip) {
                    notifyProgress(chapterIndex, buildKey, 50, 86);
                    // the extraction result is not checked
                    if (TextUtils.isEmpty(ChapterListManager.extractChapterFromZip(filePath, chapterName))) {
                    }
                }
                reportProgress(chapterIndex, buildKey, 100);
                sleepBriefly();
                downloaded = true;
            } else {
                if (resultMessage.getStatus() != -90) {
                    new File(StoragePaths.resolvePath(filePath)).delete();
                    Toaster.showShort(resultMessage.getTitle());
                    List<String> items = resultMessage.getItems();
                    if (items != null) {
                        for (String item : items) {
                            Logger.error(item);
                        }
                    }
                }
                downloaded = false;
            }
        } else {
            downloaded = false;
        }
        if (!downloaded) {
            Logger.error("$$ == Download chapter fail:" + chapterName + " ==");
        }
    }

    /**
     * run keeps calling downloadNext while this returns true.
     */
    public abstract boolean hasMore();

    /**
     * Checked once per run; false ends the run with no listener call or download.
     */
    public abstract boolean isReady();

    public void onChapterList(ChapterInfo[] chapterInfoArr, String type) {
    }

    /**
     * Cleanup at the end is shared with stopAdvance, and the running flag decides which of the two
     * performs it.
     */
    @Override
    public final void run() {
        this.running = true;
        // Without network the run only shows a toast and then cleans up.
        if (DownloadManager.isNetworkAvailable()) {
            if (isReady()) {
                if (this.listener != null) {
                    // The listener balance and the stored total both start at 0 before the first
                    // step.
                    this.listener.onBalanceUpdated(0);
                    updateProgress(0);
                }
                boolean downloaded = false;
                // downloaded tracks the latest step. An exception from downloadNext is logged and
                // leaves it unchanged, so the loop tries again.
                while (this.running && hasMore() && !isStopped()) {
                    if (DownloadManager.isNetworkAvailable()) {
                        try {
                            downloadNext();
                            downloaded = true;
                        } catch (Exception e) {
                            Logger.exception(e);
                        }
                        continue;
                    }
                    if (this.listener != null) {
                        this.listener.onProgress(1);
                    }
                    // For example, two successful steps followed by a network drop leave
                    // downloaded false, so notifyEnd is skipped unless chapters is null or empty.
                    downloaded = false;
                    break;
                }
                // When nothing was downloaded and no chapter list exists, both the balance and the
                // total jump straight to 100.
                if (this.listener != null && !downloaded && (this.chapters == null || this.chapters.isEmpty())) {
                    this.listener.onBalanceUpdated(100);
                    updateProgress(100);
                }
                if (downloaded || this.chapters == null || this.chapters.isEmpty()) {
                    notifyEnd();
                }
            }
        } else {
            Toaster.showResource((int) R.string.common_message_netConnectFail);
        }
        // Skipped when stopAdvance has already cleared running and done the same work.
        if (this.running) {
            if (this.chapters != null) {
                this.chapters.clear();
            }
            clearQueue();
            DownloadTaskManager.setTask(null);
            this.running = false;
        }
    }

    public abstract void downloadNext() throws Exception;

    /**
     * Relative folder download/ followed by the decoded book key, or by the decoded book id when
     * the key is empty.
     */
    private String getDownloadDir() {
        StringBuilder sb = new StringBuilder();
        String dirKey = this.bookId;
        if (!TextUtils.isEmpty(this.bookKey)) {
            dirKey = this.bookKey;
        }
        return sb.append("download/").append(AppUtils.decodeValue(dirKey)).toString();
    }

    /**
     * Appends the extension unless the name already ends in .gif, so ch1 with .txt gives
     * download/<key>/ch1.txt. Returns null for an empty name or a file name that escapes the
     * folder.
     */
    protected String buildChapterPath(String name, String extension) {
        String path = null;
        if (!TextUtils.isEmpty(name)) {
            String fileName = name + (name.endsWith(".gif") ? "" : extension);
            if (isInDownloadDir(fileName)) {
                path = getDownloadDir() + File.separator + fileName;
            }
        }
        return path;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The target
     * must lie strictly below the folder: .. or ../x, an empty name (which resolves to the folder
     * itself) and any IOException all give false.
     */
    private boolean isInDownloadDir(String name) {
        try {
            File dir = new File(getDownloadDir()).getCanonicalFile();
            File target = new File(dir, name).getCanonicalFile();
            return target.getPath().startsWith(dir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The base version ignores the flag and allows everything.
     */
    public boolean isAllowed(boolean flag) {
        return true;
    }

    /**
     * Has an effect only while running, so after stopAdvance it neither calls onProgress(0) nor
     * shows the end toast.
     */
    public void notifyEnd() {
        if (this.running) {
            if (this.listener != null) {
                this.listener.onProgress(0);
            }
            Toaster.showLongResource(R.string.end_chapter_download);
        }
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * onStart is delivered on the caller's thread before the new thread begins run.
     */
    @Override
    public synchronized void start() {
        if (this.listener != null) {
            this.listener.onStart();
        }
        super.start();
    }

    /**
     * The rule depends on the concrete class. A BatchPurchaseTask accepts only chapters in its own
     * list. A PaidChapterDownloadTask accepts only chapters whose calcChapterIndex value, computed
     * with 20, reaches the limit that task returns. Any other task accepts any chapter. All of
     * them refuse chapters whose id is queued.
     */
    public final boolean canDownload(ChapterInfo chapterInfo) {
        boolean allowed = false;
        if (chapterInfo != null) {
            if (this instanceof BatchPurchaseTask) {
                allowed = this.chapters != null && this.chapters.contains(chapterInfo) && notQueued(chapterInfo);
            } else if (this instanceof PaidChapterDownloadTask) {
                int limit = ((PaidChapterDownloadTask) this).sleepBriefly();
                allowed = DownloadTaskManager.calcChapterIndex(chapterInfo.getChapterIndex(), chapterInfo.getPageIndex(), 20) >= limit && notQueued(chapterInfo);
            } else {
                allowed = notQueued(chapterInfo);
            }
        }
        return allowed;
    }

    private boolean notQueued(ChapterInfo chapterInfo) {
        return chapterInfo != null && (this.queuedChapters == null || !this.queuedChapters.contains(chapterInfo.getNovelBkCrid()));
    }

    /**
     * Queuing the id makes canDownload refuse that chapter for the rest of the run.
     */
    public void markFailed(String chapterId) {
        this.errored = true;
        enqueue(chapterId);
        if (this.listener != null) {
            this.listener.onError(chapterId);
        }
    }

    /**
     * Clearing running ends the run loop after its current step and skips run's own notifyEnd and
     * cleanup; the listener receives onError with a null id.
     */
    public void stopAdvance(boolean showHint) {
        this.running = false;
        if (this.chapters != null) {
            this.chapters.clear();
        }
        clearQueue();
        DownloadTaskManager.setTask(null);
        if (this.listener != null) {
            this.listener.onError((String) null);
        }
        if (showHint) {
            Toaster.showResource((int) R.string.hint_stop_download);
        }
    }

    public void clearQueue() {
        if (this.queuedChapters != null) {
            this.queuedChapters.clear();
        }
    }

    /**
     * False for a null set, an empty id, or an id already queued, since HashSet.add returns false
     * for duplicates.
     */
    public boolean enqueue(String chapterId) {
        return this.queuedChapters != null && !TextUtils.isEmpty(chapterId) && this.queuedChapters.add(chapterId);
    }

    public String getBookId() {
        return this.bookId;
    }

    public String getBookKey() {
        return this.bookKey;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public void setSource(String sourceName, String sourceTitle, String sourceUrl) {
        this.sourceName = sourceName;
        this.sourceTitle = sourceTitle;
        this.sourceUrl = sourceUrl;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * Reports a random state between min and max inclusive.
     */
    protected void notifyProgress(int pageIndex, String key, int min, int max) {
        reportProgress(pageIndex, key, randomProgress(min, max));
    }

    /**
     * The state is stored under the key before the listener is told the page index and key.
     */
    protected void reportProgress(int pageIndex, String key, int state) {
        DownloadTaskManager.putState(key, state);
        if (this.listener != null) {
            this.listener.onChapterDownloaded(pageIndex, key);
        }
    }

    /**
     * Math.random is below 1, so with min 0 and max 37 the scaled value lies in [0, 37), and
     * rounding yields 0 to 37; 37 comes only from scaled values of 36.5 and above.
     */
    private int randomProgress(int min, int max) {
        return (int) Math.round((Math.random() * ((double) (max - min))) + ((double) min));
    }

    /**
     * Pauses 100 ms after a chapter completes; an interrupt is only logged.
     */
    private void sleepBriefly() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Logger.exception(e);
        }
    }

    protected void updateProgress(int total) {
        DownloadTaskManager.setTotal(total);
    }

    /**
     * Closes the bound activity only when it is a TROChapterActivity.
     */
    protected void finishActivity() {
        if (this.activity != null && (this.activity instanceof TROChapterActivity)) {
            this.activity.finish();
        }
    }
}
