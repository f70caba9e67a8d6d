/*
 * Loads an online book chapter by chapter through a ChapterListManager and caches each chapter as
 * a TextSource keyed by its index. The first hasPrevPage call runs fetchChapter, whose
 * initNovelSource sets up the manager, then fills chapterNames and caches the result. After that,
 * loadPage serves cached chapters or reads and caches new ones through that manager. The manager
 * must therefore exist before an uncached chapter is requested.
 */
package com.baidu.shucheng91.bookread.text.textpanel.loader;

import android.util.SparseArray;

import com.baidu.shucheng91.bookread.db.BookRecord;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;
import com.baidu.shucheng91.bookread.text.ViewerActivity;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.favorite.BookMarkListFragment;
import com.baidu.shucheng91.purchase.PurchaseResult;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.baidu.shucheng91.zone.novelzone.ChapterListManager;
import com.baidu.shucheng91.zone.push.PushManager2;
import com.nd.android.pandareaderlib.io.ChapterPosition;

import java.util.ArrayList;
import java.util.Locale;

public class NetTextSource extends PagingProvider {
    protected String pageUrl;
    protected String sourceId;
    protected String bookTitle;
    protected int bookIndex = 0;
    protected ChapterListManager novelSource;
    /**
     * Chapter cache keyed by chapter index and filled only by cacheChapter; loadPage checks it
     * before asking the manager.
     */
    protected SparseArray<TextSource> chaptersByIndex;

    public NetTextSource(ViewerActivity activity, String url, String sourceId, String title, int index, int pageCount) {
        super(activity, pageCount);
        this.pageUrl = url;
        this.sourceId = sourceId;
        this.bookIndex = index;
        this.bookTitle = title;
        this.chaptersByIndex = new SparseArray<>();
    }

    @Override public boolean hasPrevPage() {
        // dirty is cleared on every call and set only when an automatic purchase moved the reader
        // to another chapter.
        dirty = false;
        // Downloading happens only while novelSource is null. fetchChapter sets it, so
        // syncChapterList right after can read the manager's chapter names.
        if (novelSource == null) {
            PurchaseResult result = fetchChapter(true, false, true, true, false);
            syncChapterList();
            if (result != null)  {
                if (result.isAutoBuy()) {
                    // An auto-bought result carries its own chapter index. pageCount moves to it
                    // so that the cache entry and the bookmark query use that chapter.
                    pageCount = result.getChapterIndex();
                    dirty = true;
                }
                cacheChapter(pageCount, result);
                TextSource source = chaptersByIndex.get(pageCount);
                // cacheChapter has just stored an entry under pageCount, so this lookup is
                // non-null. The reader is given the file path and position 0.
                source.setReader(new ChapterPosition(result.getFilePath(), 0L));
            }
        }
        if (getCurrentPage() != null) {
            favorites = BookMarkListFragment.queryBookmarks(title, sourceId,
                    pageUrl, pageCount, getCurrentPage().getPath());
        }
        return true;
    }

    /**
     * Builds a TextSource from the downloaded path. The source URL is the unescaped file name, and
     * the encoding name drops a .txt or .zip suffix in any letter case. Example: with nothing to
     * unescape, "/books/88/12.TXT" gives "12.TXT" and "12", while "12.epub" keeps its suffix. An
     * entry already at that index is replaced, because SparseArray.append falls back to put.
     */
    private void cacheChapter(int index, PurchaseResult data) {
        String path = data.getFilePath();
        TextSource source = new TextSource();
        source.setTitle(path);
        source.setCachePath(source.getCachePath());
        source.setPath(path);
        source.setChapterIndex(index);
        String resId = path.substring(path.lastIndexOf('/') + 1).trim();
        resId = AppUtils.unescapeValue(resId);
        source.setSourceUrl(resId);
        String encodingName = resId;
        if (resId.lastIndexOf('.') != -1) {
            if (resId.toLowerCase(Locale.getDefault()).endsWith(".txt") || resId.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
                encodingName = resId.substring(0, resId.lastIndexOf('.'));
            }
        }
        source.setEncodingName(encodingName);
        chaptersByIndex.append(index, source);
    }

    /**
     * Ensures chapterNames is non-null, then replaces its contents with the manager's chapter
     * names. When there is no manager, or its chapter array is empty or null, the previous names
     * are kept.
     */
    private void syncChapterList() {
        if (chapterNames == null) {
            chapterNames = new ArrayList<>();
        }
        if (novelSource != null) {
            ChapterInfo[] chapters = novelSource.getChapters();
            if (chapters != null && chapters.length > 0) {
                chapterNames.clear();
                for (ChapterInfo chapter : chapters) {
                    chapterNames.add(chapter.getChapterName());
                }
            }
        }
    }

    @Override protected TextSource loadCurrentPage() {
        return loadPage(pageCount);
    }

    /**
     * Serves the cached chapter if present; otherwise reads it through novelSource, which must
     * already be set. A null read is not cached, so the next request for that index reads again.
     */
    @Override protected TextSource loadPage(int chapterIndex) {
        TextSource chapter;
        if (chaptersByIndex.get(chapterIndex) != null) {
            chapter = chaptersByIndex.get(chapterIndex);
        } else {
            PurchaseResult result = novelSource.readChapter(activity, activity, chapterIndex, false, bookIndex, true, true, false, false, false, activity.getDrawablePullover());
            if (result == null) {
                chapter = null;
            } else {
                // The read record is pushed only while supportsFavorites holds.
                if (supportsFavorites()) {
                    BookRecord br = buildReadRecord();
                    PushManager2.pushRecord(br, true);
                }
                cacheChapter(chapterIndex, result);
                chapter = chaptersByIndex.get(chapterIndex);
            }
        }
        return chapter;
    }

    /**
     * Re-checks the manager through initNovelSource and reads chapter pageCount. It then pushes a
     * read record on every call, with supportsFavorites as the second argument.
     */
    protected PurchaseResult fetchChapter(boolean tip, boolean flag2, boolean flag3, boolean current, boolean flag5) {
        initNovelSource();
        PurchaseResult result = novelSource.readChapter(activity, activity, pageCount, false, bookIndex, tip, flag2, flag3, current, flag5, activity.getDrawablePullover());
        PushManager2.pushRecord(buildReadRecord(), supportsFavorites());
        return result;
    }

    /**
     * Needs novelSource to be set. The record carries the manager's book id, name and chapter
     * total, today's midnight in seconds, and pageUrl.
     */
    public BookRecord buildReadRecord() {
        BookRecord readRecord = new BookRecord(
                null,
                novelSource.getBookId(),
                novelSource.getBookName(), 5,
                OfflineBookPacker.getTodayMidnightSeconds(),
                pageUrl, false,
                novelSource.getTotalChapters(), 0, "");
        return readRecord;
    }

    /**
     * True until a manager exists; after that it follows whether the manager's chapter list is
     * complete.
     */
    @Override public boolean supportsFavorites() {
        return novelSource == null || novelSource.isListComplete();
    }

    /**
     * Keeps the shared current manager only when its book id equals sourceId. Otherwise it builds
     * a new one from sourceId, the URL parsed from pageUrl (empty if unparsable), the title and
     * the book name extracted from the normalized URL, with its chapter index set to pageCount.
     */
    protected void initNovelSource() {
        novelSource = ChapterListManager.current();
        if (novelSource == null) {
            String oldUrl = pageUrl;
            String fixUrl = normalizeUrl(pageUrl);
            String bookName = AppUtils.extractBookName(fixUrl);
            NdActionData2 parsedUrl = NdActionData2.parse(pageUrl);
            novelSource = ChapterListManager.create(sourceId, parsedUrl == null ? "" : parsedUrl.getUrl(), bookTitle, bookName);
            novelSource.setChapterIndex(pageCount);
        }
        String bookId = novelSource.getBookId();
        if (bookId == null || !bookId.equals(sourceId)) {
            String fixUrl = normalizeUrl(pageUrl);
            String bookName = AppUtils.extractBookName(fixUrl);
            NdActionData2 parsedUrl = NdActionData2.parse(pageUrl);
            novelSource = ChapterListManager.create(sourceId, parsedUrl == null ? "" : parsedUrl.getUrl(), bookTitle, bookName);
            novelSource.setChapterIndex(pageCount);
        }
    }

    protected String normalizeUrl(String url) {
        if (url != null && !url.equals("")) {
            int start = url.indexOf('(');
            if (start > 0) {
                int end = url.lastIndexOf(')');
                if (end > start) {
                    String body = url.substring(start + 1, end).trim();
                    url = url.substring(0, start).trim();
                    body = UrlUtils.removeSessionParams(body);
                    url = url + "('" + body + "')";
                }
            } else {
                url = UrlUtils.removeSessionParams(url);
            }
        } else {
            url = "";
        }
        return url;
    }

    /**
     * Always reports a next chapter, and clears the shared ChapterListManager as a side effect.
     */
    @Override public boolean hasNextPage() {
        ChapterListManager.clear();
        return true;
    }

    @Override public ChapterInfo getChapterInfo() {
        return novelSource == null ? null : novelSource.getChapterByIndex(pageCount);
    }
}
