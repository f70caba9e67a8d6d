/*
 * Orders files, zip entries or shelf items by a per-path value looked up in BookMarkIndex or,
 * failing that, the bookmark database, putting larger values first and breaking ties with
 * PinyinComparator. For two existing directories the value is the largest among their entries, and
 * shelf-item folders come before files. Values are memoised in sizeCache and parsed package info
 * in bookInfoCache, both keyed by path; a path keeps its first value until reset clears them. With
 * setNdlEnabled(true), ties involving .ndl paths are first decided by BookshelfManager's default
 * book index.
 */
package com.baidu.shucheng91.browser.sort;

import android.text.TextUtils;

import com.baidu.shucheng.ui.shelf.cover.BookItem;
import com.baidu.shucheng91.bookread.db.BookInfo;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.favorite.BookMarkIndex;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.util.HashMap;
import java.util.zip.ZipEntry;

public class BookFileComparator implements SortComparator<Object> {

    /**
     * Only enables the .ndl default-index tiebreak in compare; reset switches it off again.
     */
    private Boolean ndlEnabled = false;

    private PinyinComparator pinyinComparator = new PinyinComparator();

    private ReadingRecordDb favoriteDao = new ReadingRecordDb();

    /**
     * One map holds both directory maxima from directorySize and single-path values from
     * cachedBookId, keyed by path.
     */
    private HashMap<String, Long> sizeCache = new HashMap<String, Long>();

    /**
     * Keeps OfflineBookPacker.parseBookInfo results per path so a .ndl package need not be parsed
     * on every comparison.
     */
    private HashMap<String, BookInfo> bookInfoCache = new HashMap<String, BookInfo>();

    @Override
    public void reset() {
        if (sizeCache != null) {
            sizeCache.clear();
        }
        if (bookInfoCache != null) {
            bookInfoCache.clear();
        }
        this.ndlEnabled = false;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // The index is loaded here so bookIdOf can use it; if it stays unloaded, values come from
        // the database fallback instead.
        if (!BookMarkIndex.getInstance().isLoaded()) {
            BookMarkIndex.getInstance().load();
        }
        if (obj1 == null || obj2 == null) {
            throw new IllegalArgumentException("The file of one is null");
        }
        File file1 = null;
        File file2 = null;
        boolean folderSort = false;
        String absolutePath0 = null;
        String absolutePath1 = null;
        if (obj1 instanceof File && obj2 instanceof File) {
            file1 = (File) obj1;
            file2 = (File) obj2;
            // Paths stay null when either file is missing, which makes both values 0 so the pair
            // falls through to the name comparison.
            if (file1.exists() && file2.exists()) {
                folderSort = file1.isDirectory() && file2.isDirectory();
                absolutePath0 = file1.getAbsolutePath();
                absolutePath1 = file2.getAbsolutePath();
            }
        } else if (obj1 instanceof ZipEntry && obj2 instanceof ZipEntry) {
            ZipEntry zip0 = (ZipEntry) obj1;
            ZipEntry zip1 = (ZipEntry) obj2;
            absolutePath0 = zip0.getName();
            absolutePath1 = zip1.getName();
        } else if (obj1 instanceof BookItem && obj2 instanceof BookItem) {
            BookItem bi0 = (BookItem) obj1;
            BookItem bi1 = (BookItem) obj2;
            absolutePath0 = bi0.getFile().getAbsolutePath();
            absolutePath1 = bi1.getFile().getAbsolutePath();
            // Folders sort before files before any value is looked up; two folders or two files go
            // on to the value comparison.
            if (bi0.getFile().isDirectory() && bi1.getFile().isFile()) {
                return -1;
            } else if (bi1.getFile().isDirectory() && bi0.getFile().isFile()) {
                return 1;
            }
        }
        long value1 = 0;
        long value2 = 0;
        try {
            // If a lookup throws, any value not yet computed stays 0, so that side compares as if
            // it had no record.
            value1 = folderSort ? directorySize(file1) : cachedBookId(absolutePath0);
            value2 = folderSort ? directorySize(file2) : cachedBookId(absolutePath1);
        } catch (Exception e) {
            Logger.e(e);
        }

        // Larger values sort first: with value1 5 and value2 3 this reaches the -1 branch and obj1
        // comes first.
        if (value1 < value2) {
            return 1;
        } else if (value1 > value2) {
            return -1;
        } else {
            // 时间相同，继续按照名称排序。
            if (ndlEnabled && ((absolutePath0 != null && absolutePath0.endsWith(".ndl"))
                    || (absolutePath1 != null && absolutePath1.endsWith(".ndl")))) {
                // compareFileIndex acts only on two File objects; for other types it returns 0 and
                // pinyin order decides.
                value1 = compareFileIndex(obj1, obj2);
                if (value1 != 0) {
                    return (int) value1;
                }
            }
            return pinyinComparator.compare(obj1, obj2);
        }
    }

    /**
     * Orders by BookshelfManager.getDefaultBookIndex, where -1 means no index: two unindexed files
     * tie, an indexed file sorts after an unindexed one, and between two indexed files the larger
     * index sorts later (index1 2, index2 5 gives -1).
     */
    private int compareFileIndex(Object obj1, Object obj2) {
        if (obj1 instanceof File && obj2 instanceof File) {
            int index1 = BookshelfManager.getDefaultBookIndex((File) obj1);
            int index2 = BookshelfManager.getDefaultBookIndex((File) obj2);
            if (index1 == -1 && index2 == -1) {
                return 0;
            } else if (index1 != -1 && index2 != -1) {
                return index1 > index2 ? 1 : -1;
            } else {
                return index1 != -1 ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Returns the largest value among the directory's direct entries, computed once per path and
     * then served from sizeCache; anything that is not an existing directory gives 0.
     */
    private long directorySize(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            String absolutePath = file.getAbsolutePath();
            Long time = sizeCache.get(absolutePath);
            if (time == null) {
                time = maxBookId(file.listFiles());
                sizeCache.put(absolutePath, time);
            }
            return time;
        }
        return 0;
    }

    /**
     * While BookMarkIndex is loaded each entry goes through bookIdOf; otherwise the bookmark
     * database is opened once for the whole batch and each entry's bookmark create time is used,
     * closing the database in finally even after an error. A null or empty array gives 0.
     */
    public long maxBookId(final File[] files) {
        if (files != null && files.length > 0) {
            if (BookMarkIndex.getInstance().isLoaded()) {
                long maxId = 0;
                for (File file : files) {
                    maxId = Math.max(maxId, bookIdOf(file.getAbsolutePath()));
                }
                return maxId;
            }
            long maxId = 0;
            try {
                favoriteDao.initDatabase();
                for (File file : files) {
                    HistoryEntry bookmark = favoriteDao.getBookmarkByFile(file.getAbsolutePath());
                    long bookId = bookmark == null ? 0 : bookmark.getCreateTime();
                    maxId = Math.max(maxId, bookId);
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                favoriteDao.closeDatabase();
            }
            return maxId;
        }
        return 0;
    }

    /**
     * Returns -1 only when BookMarkIndex is not loaded; when it is loaded, a missing entry maps to
     * 0. A .ndl file is looked up by the id from resolveTitle, falling back to the id in its
     * parsed package info; any other file by its path with the storage root prefix stripped.
     */
    private long bookIdOf(final String path) {
        long firstBookId = -1;
        if (BookMarkIndex.getInstance().isLoaded()) {
            if (BookshelfManager.isNdlFile(path)) {
                String local_id = BookshelfManager.resolveTitle(path);
                if (TextUtils.isEmpty(local_id)) {
                    Logger.e("BookShelfItemHelper.getBookIDbyFilePath error !!! ");
                    BookInfo bookInfo = bookInfoCache.get(path);
                    if (bookInfo == null) {
                        bookInfo = OfflineBookPacker.parseBookInfo(path);
                        bookInfoCache.put(path, bookInfo);
                    }
                    if (bookInfo != null) {
                        local_id = bookInfo.getBookId();
                    }
                }
                if (!TextUtils.isEmpty(local_id)) {
                    firstBookId = BookMarkIndex.getInstance().getEntryTime(local_id);
                }
            } else {
                firstBookId = BookMarkIndex.getInstance().getEntryStamp(StoragePaths.stripRootPrefix(path));
            }
            if (firstBookId == -1) {
                firstBookId = 0;
            }
        }
        return firstBookId;
    }

    /**
     * An empty path gives 0. Otherwise the cached value is used, then bookIdOf, and only when that
     * reports -1 (index not loaded) is the bookmark database queried, by book id for .ndl files
     * and by path for others, taking the bookmark create time or 0. Each newly computed value is
     * stored in sizeCache.
     */
    private long cachedBookId(final String path) {
        long bookId = 0;
        if(!TextUtils.isEmpty(path)) {
    		Long entryTime = sizeCache.get(path);
    		if (entryTime != null) {
    			bookId = entryTime;
    		} else {
    			bookId = bookIdOf(path);
    			if (bookId != -1) {
    				sizeCache.put(path, bookId);
    			} else if (!TextUtils.isEmpty(path)) {
	    	        Long cachedTime = sizeCache.get(path);
					if (cachedTime == null) {
	    	            HistoryEntry bookmark = null;
	    	            if (BookshelfManager.isNdlFile(path)) {
	    	                String book_id = BookshelfManager.resolveNdlTitle(path);
	    	                // The package is parsed only when resolveNdlTitle yields nothing and
	    	                // no info is cached for this path.
	    	                if (TextUtils.isEmpty(book_id) && bookInfoCache.get(path) == null) {
	    	                    BookInfo bookInfo = OfflineBookPacker.parseBookInfo(path);
	    	                    bookInfoCache.put(path, bookInfo);
	    	                    book_id = bookInfo.getBookId();
	    	                }
	    	                // The database is closed in finally, and a query error leaves bookmark
	    	                // null so the value becomes 0.
	    	                try {
	    	                    favoriteDao.initDatabase();
	    	                    if (!TextUtils.isEmpty(book_id)) {
	    	                        bookmark = favoriteDao.getBookmarkByBookId(book_id);
	    	                    }
	    	                } catch (Exception e) {
	    	                    bookmark = null;
	    	                    Logger.logException(e);
	    	                } finally {
	    	                    favoriteDao.closeDatabase();
	    	                }
	    	            } else {
	    	                try {
	    	                    favoriteDao.initDatabase();
	    	                    bookmark = favoriteDao.getBookmarkByFile(path);
	    	                } catch (Exception e) {
	    	                    bookmark = null;
	    	                    Logger.logException(e);
	    	                } finally {
	    	                    favoriteDao.closeDatabase();
	    	                }
	    	            }
	    	            bookId = bookmark != null ? bookmark.getCreateTime() : 0;
	    	            sizeCache.put(path, bookId);
					} else {
						bookId = cachedTime;
					}
    			}
    		}
        }
        return bookId;
    }

    @Override
    public void setNdlEnabled(Boolean enabled) {
        this.ndlEnabled = enabled;
    }
}
