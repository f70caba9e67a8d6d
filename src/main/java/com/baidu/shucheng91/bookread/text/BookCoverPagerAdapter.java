/*
 * Pages a list of book refs into grids of covers for a ViewPager and fills in cover images in the
 * background. instantiateItem builds a page with buildGrid, and buildGrid calls buildCover for
 * each slot. On a cache miss, buildCover shows a placeholder and queues a CoverLoadRunnable on the
 * CoverLoaderThread. That thread stores the result in coverCache and posts it to coverHandler,
 * which sets the image on the main thread. release must be called when the adapter is finished
 * with: it stops the thread, drops pending messages and recycles cached bitmaps.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.bookfile.BookFileRef;
import com.baidu.shucheng91.bookshelf.BookCoverCache;
import com.baidu.shucheng91.bookshelf.DrawableWrapper;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.ScreenSize;
import com.baidu.shucheng91.common.view.BookCoverLayout;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.style.view.StyleBookCoverView;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.parser.ndb.NdbResource;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class BookCoverPagerAdapter extends PagerAdapter {
    /**
     * Used in buildGrid as the number of grid lines stacked vertically per page, while rows is the
     * number of covers in each line; a page holds columns * rows books.
     */
    private int columns;
    int coverHeight;
    int coverWidth;
    private int itemCount;
    private int rows;
    /**
     * Maps a cover key from coverKey (path, or the name when the path is empty) to the loaded
     * drawable. It is written by the loader thread and read when covers are built. Soft references
     * let the runtime reclaim images under memory pressure, and buildCover then reloads them.
     */
    HashMap<String, SoftReference<Drawable>> coverCache;
    private ArrayList<BookFileRef> books;
    private Context context;
    /**
     * Cleared by release; the loader runnable and the handler check it so that no work lands after
     * teardown.
     */
    final AtomicBoolean alive = new AtomicBoolean(true);
    private CoverLoaderThread loaderThread;
    private Bitmap defaultCover;
    /**
     * Created with the default Handler constructor, so it is bound to the looper of the thread
     * that constructs the adapter, which is where cover images are applied.
     */
    Handler coverHandler = new CoverHandler(this);
    AdapterView.OnItemClickListener itemClickListener;

    public BookCoverPagerAdapter(Context context) {
        this.context = context;
        this.coverWidth = (int) this.context.getResources().getDimension(R.dimen.recommend_default_width);
        this.coverHeight = (int) this.context.getResources().getDimension(R.dimen.recommend_default_height);
        this.coverCache = new HashMap<>();
        // The loader thread starts here and runs until release calls destroy on it.
        this.loaderThread = new CoverLoaderThread(this);
        this.loaderThread.start();
        ScreenSize screenSize = ScreenSize.current();
        // In landscape a page is one line of as many covers as fit the screen width, at most 7.
        // Example: width 1280 and cover-plus-margins 160 gives 8, capped to 7.
        if (screenSize.landscape) {
            this.columns = 1;
            // Each slot is the drawable's width plus a margin on both sides (margin << 1 is twice
            // the margin).
            this.rows = Math.min(screenSize.width / (BitmapUtils.getResourceSize(R.drawable.bookcover_0).width + (BookCoverLayout.margin << 1)), 7);
            return;
        }
        this.columns = 2;
        this.rows = 4;
    }

    public void setBooks(ArrayList<BookFileRef> books) {
        this.books = books;
        this.itemCount = books != null ? books.size() : 0;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        int pageSize = this.columns * this.rows;
        // Ceiling division of the item count by the page size. Portrait with 9 books: (9 + 8 - 1)
        // / 8 = 2 pages. With no books it returns 0.
        return ((this.itemCount + pageSize) - 1) / pageSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE, so every page is rebuilt on notifyDataSetChanged rather than
        // kept.
        return -2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null && (object instanceof View)) {
            container.removeView((View) object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // buildGrid returns null for an empty list or a page past the end; in that case nothing is
        // added to the container.
        View view = buildGrid(position, this.books);
        if (view != null) {
            container.addView(view);
            return view;
        }
        return null;
    }

    public void release() {
        // Cleared first so a load that finishes during teardown neither caches nor posts its
        // result.
        this.alive.set(false);
        if (this.loaderThread != null) {
            this.loaderThread.destroy();
        }
        if (this.coverHandler != null) {
            // Removes only messages with what 0, which is the code CoverLoadRunnable posts.
            this.coverHandler.removeMessages(0);
        }
        if (this.coverCache != null) {
            Set<String> keys = this.coverCache.keySet();
            for (String key : keys) {
                // An entry whose soft reference was cleared yields null and is skipped. Only
                // wrapped drawables have their bitmaps recycled here.
                Drawable drawable = this.coverCache.get(key).get();
                if (drawable != null && (drawable instanceof DrawableWrapper)) {
                    Bitmap bitmap = ((BitmapDrawable) ((DrawableWrapper) drawable).getDelegate()).getBitmap();
                    if (!(bitmap == null || bitmap.isRecycled())) {
                        bitmap.recycle();
                    }
                }
            }
            // Clearing afterwards means later buildCover calls miss the cache and queue new loads,
            // but the loader thread is already stopped.
            this.coverCache.clear();
        }
    }

    /**
     * Builds a vertical container of horizontal lines. Weighted empty spacers go between covers,
     * and 12dp spacers go between lines.
     */
    private View buildGrid(int position, ArrayList<BookFileRef> books) {
        if (books == null || books.isEmpty()) {
            return null;
        }
        int size = books.size();
        // Index of the page's first book. Portrait page 1: 2 * 1 * 4 = 8.
        int offset = (this.columns * position) * this.rows;
        if (offset >= size) {
            return null;
        }
        LinearLayout grid = new LinearLayout(this.context);
        grid.setOrientation(1);
        grid.setGravity(49);
        grid.setPadding(0, AppUtils.dipToPx(8.0f), 0, AppUtils.dipToPx(5.0f));
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(-2, -2);
        spaceParams.weight = 1.0f;
        LinearLayout.LayoutParams spaceParamsVertical = new LinearLayout.LayoutParams(-1, -2);
        spaceParamsVertical.height = AppUtils.dipToPx(12.0f);
        for (int y = 0; y < this.columns; y++) {
            LinearLayout row = new LinearLayout(this.context);
            row.setOrientation(0);
            row.setGravity(16);
            int padding = AppUtils.dipToPx(12.5f);
            row.setPadding(padding, 0, padding, 0);
            for (int x = 0; x < this.rows; x++) {
                BookFileRef book;
                // Index into the whole list. Portrait page 1, line y = 1, slot x = 2: 1 * 4 + 8 +
                // 2 = 14.
                int index = ((y * this.rows) + offset) + x;
                View cover = null;
                // A null entry in the list is treated like a slot past the end.
                if (index < size && (book = books.get(index)) != null) {
                    View cover2 = buildCover(index, book);
                    cover2.setOnClickListener(new BookCoverClickListener(this, cover2, index));
                    cover = cover2;
                }
                // Slots past the end get an INVISIBLE empty cover. It still takes up space, so a
                // short last page keeps the same column alignment as a full one.
                if (cover == null) {
                    cover = buildCover(index, null);
                    cover.setVisibility(4);
                }
                row.addView(cover, -2, -2);
                // Spacers go only between covers, not after the last one in a line.
                if (x != this.rows - 1) {
                    row.addView(new LinearLayout(this.context), spaceParams);
                }
            }
            grid.addView(row, -1, -2);
            if (y != this.columns - 1) {
                grid.addView(new LinearLayout(this.context), spaceParamsVertical);
            }
        }
        return grid;
    }

    private View buildCover(int position, BookFileRef book) {
        String path = null;
        String name;
        StyleBookCoverView cover = new StyleBookCoverView(this.context);
        cover.setBookNameSingleLine(true);
        cover.setDefaultBookCoverResId(R.drawable.default_cover_recommend);
        // The title color follows the night-mode setting at build time; pages built earlier keep
        // their old color until rebuilt.
        cover.setBookNameTextColor(ApplicationInit.appContext.getResources().getColor(ReadSettings.getInstance().isNightMode() ? R.color.black6 : R.color.black2));
        cover.setBookNamePadding(-1, -1, -1, AppUtils.dipToPx(5.0f));
        if (book != null) {
            File file = book.file;
            if (book.favorite != null) {
                name = displayName(book.favorite);
                // For a history entry the path starts from its name. If the book path yields a
                // book name, the path is replaced by the lookup of an existing file named after it
                // with an .ndl suffix.
                path = StoragePaths.resolvePath(book.favorite.getName());
                if (!TextUtils.isEmpty(book.favorite.getBookPath())) {
                    String bookName = AppUtils.extractBookName(book.favorite.getBookPath());
                    if (!TextUtils.isEmpty(bookName)) {
                        path = StoragePaths.findExistingFile(bookName + ".ndl");
                    }
                }
            } else if (file != null) {
                // A plain file uses its file name for display and its absolute path as the cover
                // path.
                name = Md5Util.getDisplayName(file.getName());
                path = file.getAbsolutePath();
            } else {
                name = null;
            }
            cover.setBookName(name, false);
            // The same key is used by CoverLoadRunnable when storing the result, so later builds
            // of this book hit the cache.
            String key = coverKey(path, name);
            // A miss means no entry, a cleared soft reference, or a recycled drawable.
            if (this.coverCache == null || this.coverCache.get(key) == null || BitmapUtils.isDrawableNullOrRecycled(this.coverCache.get(key).get())) {
                cover.setBookCover(BitmapUtils.toDrawable(loadCoverBitmap(path)));
                // The placeholder is shown at once, and the real cover replaces it when the queued
                // load posts back through coverHandler.
                startCoverLoad(position, path, name, cover);
            } else {
                cover.setBookCover(this.coverCache.get(key).get());
            }
        } else {
            cover.setBookName("", false);
        }
        return cover;
    }

    private void startCoverLoad(int position, String path, String bookName, StyleBookCoverView cover) {
        if (this.loaderThread != null) {
            this.loaderThread.enqueue(new CoverLoadRunnable(this, path, bookName, position, cover));
        }
    }

    String coverKey(String path, String bookName) {
        // An empty or null path falls back to the book name, so books without a file path are
        // keyed by name.
        return !TextUtils.isEmpty(path) ? path : bookName;
    }

    // Placeholder bitmap, loaded once and reused for every cover still loading
    private Bitmap loadCoverBitmap(String path) {
        // Once set, later calls ignore the path argument and return the same bitmap.
        if (this.defaultCover == null) {
            this.defaultCover = BookCoverCache.getInstance().getScaledCover(path, this.coverWidth, this.coverHeight);
        }
        return this.defaultCover;
    }

    /**
     * Picks the title shown under a cover. If the entry's name parses to a local resource with a
     * payload, the payload is the title. Otherwise the last path segment of the name is used.
     */
    private String displayName(HistoryEntry entry) {
        String coverUrl = entry.getCoverUrl();
        String name = entry.getName();
        String bookPath = entry.getBookPath();
        NdbResource resource = new NdbResource(name);
        if (!resource.isLocal() || resource.getPayload() == null) {
            // With a cover URL and a non-empty book path, or a name ending in .txt or gif, the
            // name extracted from the book path wins when it is non-null.
            if (coverUrl != null && (bookPath != null && !bookPath.equals("") || name.endsWith(".txt") || name.endsWith("gif"))) {
                String fileName = name.substring(name.lastIndexOf("/") + 1);
                ReadingRecordDb rdb = new ReadingRecordDb();
                rdb.initDatabase();
                String bookname = AppUtils.extractBookName(bookPath);
                if (bookname != null) {
                    fileName = bookname;
                }
                rdb.closeDatabase();
                name = fileName;
            } else {
                if (coverUrl != null && name.endsWith(".ndz")) {
                    name = name.substring(name.lastIndexOf("/") + 1);
                } else {
                    name = name.substring(name.lastIndexOf("/") + 1);
                }
            }
        } else {
            name = resource.getPayload();
        }
        // The chosen name is finally passed through Md5Util.getDisplayName.
        return Md5Util.getDisplayName(name);
    }
}
