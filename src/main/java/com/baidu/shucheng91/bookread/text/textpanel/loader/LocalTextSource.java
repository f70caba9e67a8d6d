/*
 * Serves one already loaded TextSource as the book's only chapter. The current page and the page
 * whose index equals pageCount both return it, and hasNextPage is false. hasPrevPage refreshes
 * favorites from the title's bookmarks before returning true.
 */
package com.baidu.shucheng91.bookread.text.textpanel.loader;

import com.baidu.shucheng91.bookread.text.ViewerActivity;
import com.baidu.shucheng91.favorite.BookMarkListFragment;

public class LocalTextSource extends PagingProvider {
    private TextSource chapter;

    public LocalTextSource(ViewerActivity activity, int pageCount, TextSource chapter) {
        super(activity, pageCount);
        this.chapter = chapter;
    }

    @Override public boolean hasPrevPage() {
        favorites = BookMarkListFragment.queryBookmarks(title, "");
        return true;
    }

    @Override protected TextSource loadCurrentPage() {
        return chapter;
    }

    @Override protected TextSource loadPage(int chapterIndex) {
        return (pageCount == chapterIndex) ? chapter : null;
    }

    @Override public boolean hasNextPage() {
        return false;
    }
}
