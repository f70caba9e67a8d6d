/*
 * Abstract PageSource whose getPage and getCurrentPage hand off to the subclass loaders loadPage
 * and loadCurrentPage, while the page count from the constructor or setPageCount is returned as
 * stored. It also keeps an in-memory favorites list, where an entry matches a query when its
 * getFolderId equals pageCount and its getChapterCount lies in the half-open range from start to
 * end. startPos and endPos start at -1.
 */
package com.baidu.shucheng91.bookread.text.textpanel.loader;

import com.baidu.shucheng91.bookread.text.ViewerActivity;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class PagingProvider implements PageSource {
    public ViewerActivity activity;
    protected ArrayList<FavoriteBook> favorites;
    protected ArrayList<String> chapterNames = null;
    private int startPos = -1;
    private int endPos = -1;
    protected String title = null;
    protected int pageCount = 0;
    protected boolean dirty = false;

    public abstract boolean hasNextPage();

    public abstract boolean hasPrevPage();

    protected abstract TextSource loadCurrentPage();

    protected abstract TextSource loadPage(int i);

    /**
     * pages becomes pageCount, which the favorite queries compare with getFolderId.
     */
    public PagingProvider(ViewerActivity activity, int pages) {
        this.activity = activity;
        this.pageCount = pages;
    }

    /**
     * Example: start 100 and end 200 match chapter counts 100 to 199 but not 200; a null or empty
     * list gives false.
     */
    public boolean hasFavoriteInRange(long start, long end) {
        if (this.favorites == null || this.favorites.size() == 0) {
            return false;
        }
        Iterator<FavoriteBook> it = this.favorites.iterator();
        while (it.hasNext()) {
            FavoriteBook fav = it.next();
            if (fav.getFolderId() == this.pageCount && fav.getChapterCount() >= start && fav.getChapterCount() < end) {
                return true;
            }
        }
        return false;
    }

    // Removes the first favorite of the current chapter inside the range.
    public boolean removeFavoriteInRange(long start, long end) {
        // Returns true whenever the list has entries, even when nothing matched, and removes at
        // most one favorite.
        if (this.favorites == null || this.favorites.size() == 0) {
            return false;
        }
        FavoriteBook f = null;
        Iterator<FavoriteBook> it = this.favorites.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            FavoriteBook fav = it.next();
            if (fav.getFolderId() == this.pageCount && fav.getChapterCount() >= start && fav.getChapterCount() < end) {
                f = fav;
                break;
            }
        }
        if (f != null) {
            this.favorites.remove(f);
        }
        return true;
    }

    /**
     * Creates the list on first use and appends without checking for duplicates; always returns
     * true.
     */
    public boolean addFavorite(FavoriteBook f) {
        if (this.favorites == null) {
            this.favorites = new ArrayList<>();
        }
        this.favorites.add(f);
        return true;
    }

    public void setPageCount(int count) {
        this.pageCount = count;
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.loader.PageSource
    public TextSource getPage(int index) {
        return loadPage(index);
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.loader.PageSource
    public TextSource getCurrentPage() {
        return loadCurrentPage();
    }

    @Override // com.baidu.shucheng91.bookread.text.textpanel.loader.PageSource
    public int getPageCount() {
        return this.pageCount;
    }

    public int getStartPos() {
        return this.startPos;
    }

    public int getEndPos() {
        return this.endPos;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public boolean supportsFavorites() {
        return true;
    }

    public ChapterInfo getChapterInfo() {
        return null;
    }
}
