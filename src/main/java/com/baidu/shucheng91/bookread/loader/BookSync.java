/*
 * Copies a book's reading data onto a downloaded .ndb file. It finds files in the writable book
 * directory whose base name matches a download's header, then rebuilds three kinds of records
 * under the .ndb path: favorites in ReadRecordDatabase, book notes and reading history in
 * ReadingRecordDb. Positions from the old records are rebased through calcCharOffset and the
 * per-layer offsets in DocumentSettings. syncDownloadedBook starts the flow and either hands the
 * work to ExportManager or calls syncBookFiles, which pushes all three record kinds and then
 * clears the matched files' records. repairDownloadedNdb swaps a downloaded .temp file into place
 * and drops records when the new file does not match the old one.
 */
package com.baidu.shucheng91.bookread.loader;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;
import com.baidu.shucheng91.bookread.ndb.model.NdbBookInfo;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.bookshelf.BookShelfCoversDbHelper;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.baidu.shucheng91.browser.filebrowser.KeywordSearchFilter;
import com.baidu.shucheng91.common.BookUrlParser;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.favorite.ReadRecordDatabase;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.BookRecord;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.file.FileUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.nd.android.pandareaderlib.io.ChapterPosition;
import com.nd.android.pandareaderlib.parser.ndb.NdbManager;
import com.nd.android.pandareaderlib.parser.ndb.layer.DocumentSettings;
import com.nd.android.pandareaderlib.parser.ndb.layer.LayerList;
import com.nd.android.pandareaderlib.parser.ndb.layer.NamedValue;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Locale;

/**
 * All members are static and the class holds no fields. Each method that opens a database also
 * closes it in its finally block. The push...Entry helpers instead take an already open database
 * from their caller and return false when it is closed.
 */
public class BookSync {
    /**
     * Lists the files under the writable storage directory that pass a KeywordSearchFilter built
     * from filter and the list_file resource array, skipping whatever the bookShelfFilter array
     * excludes. May return null; findBookFiles guards against that.
     */
    public static File[] listBookFiles(String filter, boolean oldOnly) {
        File dir = new File(StoragePaths.getWritableDir());
        String[] listFile = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
        return FileUtils.listFilesExcluding(dir, new KeywordSearchFilter(filter, listFile), true, ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfFilter));
    }

    /**
     * Uses md5 twice: once as the keyword handed to listBookFiles, and again as an exact match
     * against each file's base name. A file whose name merely contains md5 is therefore dropped.
     * Never returns null; the list is empty when nothing matches.
     */
    public static ArrayList<File> findBookFiles(String md5, boolean olddict) {
        ArrayList<File> results = new ArrayList<>();
        File[] files = listBookFiles(md5, olddict);
        if (files != null) {
            for (File file : files) {
                // Entries can be null, deleted since the listing, or directories, so all three
                // cases are rejected before the name comparison.
                if (file != null && file.exists() && file.isFile() && Md5Util.getBaseName(file.getName()).equals(md5)) {
                    results.add(file);
                }
            }
        }
        return results;
    }

    /**
     * Returns a new list of the files accepted by fileFilter, in their original order. A null
     * filter, a null list or an empty list gives an empty result rather than null.
     */
    public static ArrayList<File> filterFiles(ArrayList<File> files, FileFilter fileFilter, boolean collectAll) {
        ArrayList<File> results = new ArrayList<>();
        if (!(fileFilter == null || files == null || files.isEmpty())) {
            int i = 0;
            for (int N = files.size(); i < N; i++) {
                File file = files.get(i);
                if (fileFilter.accept(file)) {
                    results.add(file);
                    // With collectAll false the method stops at the first accepted file, so the
                    // result holds at most one element.
                    if (!collectAll) {
                        return results;
                    }
                }
            }
        }
        return results;
    }

    /**
     * Runs the three syncs in a fixed order: favorites, then book notes, then reading progress.
     * Each one opens and closes its own database, so one can fail and log its error without
     * stopping the ones after it.
     */
    public static void syncFavorites(NdActionData2 actionData, String bookPath, DocumentSettings settings, boolean favorite, boolean bookFavorite, boolean readProgress) {
        if (favorite) {
            pushFavorites(actionData, bookPath, settings);
        }
        if (bookFavorite) {
            pushBookFavorites(actionData, bookPath, settings);
        }
        if (readProgress) {
            syncReadProgress(actionData, bookPath, settings);
        }
    }

    /**
     * Reads the online favorites for the book named by actionData's URL and re-creates each of
     * them against bookFile through pushFavoriteEntry. Every source row that is pushed
     * successfully is then deleted, so a row is removed only after its copy exists. Any exception
     * is logged and the cursor and database are still closed.
     */
    public static void pushFavorites(NdActionData2 actionData, String bookFile, DocumentSettings settings) {
        Cursor cursor = null;
        ReadRecordDatabase db = null;
        try {
            db = new ReadRecordDatabase();
            db.openDatabase();
            String type = actionData.getType();
            if (!TextUtils.isEmpty(type)) {
                // Magazine links are parsed as resource parameters after quotes are stripped. The
                // four book and listening types instead use the id taken from the book detail URL.
                if (type.equals("readmag")) {
                    NdbBookInfo bookInfo = BookUrlParser.parseResourceParams(UrlUtils.stripQuotes(actionData.getUrl()));
                    bookInfo.setType(3);
                    cursor = db.queryOnlineByBookId(bookInfo.getBookId());
                } else if (type.equals("readcomic")) {
                    cursor = null;
                } else if (!type.equals("readbook") && !type.equals("readonline") && !type.equals("listenbook") && !type.equals("listenonline")) {
                    cursor = null;
                } else {
                    cursor = db.queryOnlineByBookId(BookUrlParser.parseBookDetailUrl(actionData.getUrl()).getId());
                }
                if (cursor != null) {
                    // The cursor is walked from its last row back to its first. N is taken
                    // beforehand, so the loop runs exactly once per row.
                    int N = cursor.getCount();
                    cursor.moveToLast();
                    for (int i = 0; i < N; i++) {
                        FavoriteBook favoriteBook = new FavoriteBook();
                        // If StoragePaths can resolve column 0 to an existing file, that resolved
                        // path is used; otherwise the raw stored value is kept.
                        String path = StoragePaths.findExistingFile(cursor.getString(0));
                        if (TextUtils.isEmpty(path)) {
                            path = cursor.getString(0);
                        }
                        favoriteBook.setAuthor(path);
                        // The column indices are fixed here. They must stay in step with the
                        // column order of the cursor that queryOnlineByBookId returns.
                        favoriteBook.setPath(cursor.getString(10));
                        favoriteBook.setPosition(cursor.getInt(6));
                        favoriteBook.setTime(cursor.getLong(4));
                        favoriteBook.setUpdateTime(cursor.getLong(2));
                        favoriteBook.setNote(cursor.getString(1));
                        favoriteBook.setSortIndex(cursor.getInt(3));
                        favoriteBook.setCover(cursor.getString(7));
                        favoriteBook.setFolderId(cursor.getInt(8));
                        favoriteBook.setName(cursor.getString(12));
                        favoriteBook.setUrl(cursor.getString(11));
                        favoriteBook.setChapterCount(cursor.getInt(13));
                        // The cursor moves before the push. Every field of this row has already
                        // been copied into favoriteBook, so the push and the delete can run
                        // without reading the cursor again.
                        cursor.moveToPrevious();
                        if (pushFavoriteEntry(type, bookFile, settings, favoriteBook, db)) {
                            // The row is deleted by matching the same seven values that were read
                            // from it, and only after pushFavoriteEntry reported success.
                            db.deleteBookmark(favoriteBook.getAuthor(), favoriteBook.getNote(), favoriteBook.getFolderId(), favoriteBook.getCover(), favoriteBook.getUpdateTime(), favoriteBook.getSortIndex(), favoriteBook.getChapterCount());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Builds a favorite entry for bookFile from a source favorite and writes it only when it is
     * not already there. Returns true when an equal entry already exists or when the add succeeds.
     * Returns false for comics, for missing arguments, for a closed database, and for the book
     * types when settings is null or its named file does not exist.
     */
    public static boolean pushFavoriteEntry(String type, String bookFile, DocumentSettings settings, FavoriteBook favoriteBook, ReadRecordDatabase db) {
        boolean pushed = false;
        if (!(TextUtils.isEmpty(type) || db == null || !db.isOpen() || favoriteBook == null || TextUtils.isEmpty(bookFile))) {
            if ((type.equals("readbook") || type.equals("readonline") || type.equals("listenbook") || type.equals("listenonline")) && settings != null) {
                LayerList layerList = settings.getItems();
                FavoriteBook entry = new FavoriteBook();
                entry.setAuthor(bookFile);
                entry.setPath("");
                entry.setName("");
                // A new book-type entry gets flag 1 and an empty path and name. Position starts at
                // -1 and is overwritten once the target file has been checked.
                entry.setFlag(1);
                entry.setPosition(-1);
                entry.setNote(favoriteBook.getNote());
                entry.setTime(favoriteBook.getTime());
                // The folder id is treated as a layer index and clamped to the range 0 to
                // layerList.size(), inclusive. For example, 7 with 5 layers becomes 5, and -2
                // becomes 0. When the index equals size, the offsets array is read at that index,
                // so it is expected to hold one entry more than the layer list.
                int layer = favoriteBook.getFolderId();
                if (layer > layerList.size()) {
                    layer = layerList.size();
                }
                if (layer < 0) {
                    layer = 0;
                }
                long baseOffset = settings.getOffsets()[layer];
                String bookPath = settings.getName();
                if (!TextUtils.isEmpty(bookPath)) {
                    File file = new File(bookPath);
                    if (file != null && file.exists() && file.isFile()) {
                        // Both stored values are rebased from that layer's start offset into
                        // positions in the target file. The chapter count becomes the new anchor,
                        // and the update time becomes the page position.
                        long countAt = getCharOffset(bookPath, baseOffset, favoriteBook.getChapterCount());
                        long pageAt = getCharOffset(bookPath, baseOffset, favoriteBook.getUpdateTime());
                        // The position is stored as a whole percentage of the target file's byte
                        // length. For example, countAt 5000 in a 20000-byte file gives
                        // (5000*100)/20000 = 25.
                        entry.setPosition((int) ((countAt * 100) / new File(bookPath).length()));
                        entry.setUpdateTime(pageAt);
                        entry.setChapterCount((int) countAt);
                        entry.setSortIndex(favoriteBook.getSortIndex());
                        boolean exists = db.hasChapterOffset(bookFile, entry.getNote(), -1, "", entry.getUpdateTime(), entry.getSortIndex(), entry.getChapterCount());
                        // Returns true without writing when hasChapterOffset already finds this
                        // exact entry, which keeps repeated syncs from adding duplicates.
                        // Otherwise the result is whatever addBookmark returns.
                        return exists || (!exists && db.addBookmark(entry));
                    }
                }
                pushed = false;
            } else if (type.equals("readmag")) {
                FavoriteBook entry = new FavoriteBook();
                entry.setAuthor(bookFile);
                entry.setNote(favoriteBook.getNote());
                entry.setPosition(favoriteBook.getPosition());
                entry.setTime(favoriteBook.getTime());
                entry.setSortIndex(favoriteBook.getSortIndex());
                entry.setChapterCount(favoriteBook.getSortIndex());
                entry.setUpdateTime(0L);
                boolean noBookmark = db.lacksBookmarkAtSection(bookFile, entry.getSortIndex());
                // The push counts as done when a bookmark already exists at that sort index.
                // Otherwise it counts as done only if addBookmark succeeds.
                pushed = !noBookmark || (noBookmark && db.addBookmark(entry));
            } else if (type.equals("readcomic")) {
            }
        }
        return pushed;
    }

    /**
     * Same flow as pushFavorites, but for the book notes in ReadingRecordDb. Notes are queried
     * only for the four book and listening types, by the id and folder parsed from the detail URL.
     * Each note pushed successfully is then deleted by the id kept in its bookType field.
     */
    public static void pushBookFavorites(NdActionData2 actionData, String bookFile, DocumentSettings settings) {
        Cursor cursor = null;
        ReadingRecordDb db = null;
        try {
            db = new ReadingRecordDb();
            db.initDatabase();
            String type = actionData.getType();
            if (!TextUtils.isEmpty(type)) {
                // The two negative checks never change the result, because any type that passes
                // the positive check can be neither readmag nor readcomic.
                if (!type.equals("readmag") && !type.equals("readcomic") && (type.equals("readbook") || type.equals("readonline") || type.equals("listenbook") || type.equals("listenonline"))) {
                    Book book = BookUrlParser.parseBookDetailUrl(actionData.getUrl());
                    cursor = db.queryBookNotes(null, book.getId(), book.getFolder());
                }
                if (cursor != null) {
                    int N = cursor.getCount();
                    // As in pushFavorites, the rows are read from last to first, and the cursor is
                    // stepped back before each push.
                    cursor.moveToLast();
                    for (int i = 0; i < N; i++) {
                        BookRecord bookRecord = new BookRecord();
                        // Column 1 is resolved to an existing file when possible, and the raw
                        // value is kept otherwise. The result becomes the record's title.
                        String title = StoragePaths.findExistingFile(cursor.getString(1));
                        if (TextUtils.isEmpty(title)) {
                            title = cursor.getString(1);
                        }
                        bookRecord.setBookType(cursor.getInt(0));
                        bookRecord.setChapterName(cursor.getString(12));
                        bookRecord.setTitle(title);
                        bookRecord.setType(cursor.getInt(8));
                        bookRecord.setCreateTime(cursor.getLong(6));
                        bookRecord.setLastReadTime(cursor.getLong(3));
                        bookRecord.setAuthor(cursor.getString(2));
                        bookRecord.setPages(cursor.getInt(4));
                        bookRecord.setImageUrl(cursor.getString(9));
                        bookRecord.setRank(cursor.getInt(10));
                        bookRecord.setBookName(cursor.getString(14));
                        bookRecord.setMarkOffset(cursor.getLong(17));
                        bookRecord.setLastOpenTime(cursor.getLong(18));
                        bookRecord.setReadPercent(cursor.getInt(19));
                        bookRecord.setTag(cursor.getString(20));
                        bookRecord.setFilePath(cursor.getString(15));
                        cursor.moveToPrevious();
                        if (pushBookFavoriteEntry(type, bookFile, settings, bookRecord, db)) {
                            // Column 0 went into bookType above, and that value is the key passed
                            // to the delete, so a note is removed only after saveBookNote accepted
                            // its copy.
                            db.deleteBookNoteById(bookRecord.getBookType());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isDatabaseOpen()) {
                db.closeDatabase();
            }
        }
    }

    /**
     * Builds a book note for bookFile from a source note. For the four book types it rebases four
     * stored positions onto the target file, and uses the layer named by the source's rank.
     * Returns what saveBookNote returns. Every other case returns false: comics, magazines,
     * missing arguments, a closed database, or a missing target file.
     */
    public static boolean pushBookFavoriteEntry(String type, String bookFile, DocumentSettings settings, BookRecord bookRecord, ReadingRecordDb db) {
        boolean pushed = false;
        if (!(TextUtils.isEmpty(type) || db == null || !db.isDatabaseOpen() || bookRecord == null || TextUtils.isEmpty(bookFile))) {
            if ((type.equals("readbook") || type.equals("readonline") || type.equals("listenbook") || type.equals("listenonline")) && settings != null) {
                LayerList layerList = settings.getItems();
                BookRecord entry = new BookRecord();
                entry.setTitle(bookFile);
                entry.setChapterName("");
                entry.setDescription("");
                entry.setFolderId(0);
                entry.setAuthor(bookRecord.getAuthor());
                entry.setCreateTime(bookRecord.getCreateTime());
                entry.setFilePath("");
                entry.setSyncState(-1);
                entry.setReadPercent(bookRecord.getReadPercent());
                entry.setTag(bookRecord.getTag());
                // The rank is clamped to 0 to layerList.size() in the same way as the folder id in
                // pushFavoriteEntry, and it selects the base offset.
                int layer = bookRecord.getRank();
                if (layer > layerList.size()) {
                    layer = layerList.size();
                }
                if (layer < 0) {
                    layer = 0;
                }
                long baseOffset = settings.getOffsets()[layer];
                String bookPath = settings.getName();
                if (!TextUtils.isEmpty(bookPath)) {
                    File file = new File(bookPath);
                    if (file != null && file.exists() && file.isFile()) {
                        // Each getCharOffset call starts from the same layer base. A value of zero
                        // or less comes back as the base itself, and a missing file gives 0.
                        long chapterPos = getCharOffset(bookPath, baseOffset, bookRecord.getChapterIndex());
                        long pageAtOpen = getCharOffset(bookPath, baseOffset, bookRecord.getLastReadTime());
                        long markChapterPos = getCharOffset(bookPath, baseOffset, bookRecord.getMarkOffset());
                        long markLastUpdate = getCharOffset(bookPath, baseOffset, bookRecord.getLastOpenTime());
                        // The type field receives a whole percentage of the file length. For
                        // example, chapterPos 1500 in a 6000-byte file gives (100*1500)/6000 = 25.
                        entry.setType((int) ((100L * chapterPos) / new File(bookPath).length()));
                        entry.setLastReadTime(pageAtOpen);
                        entry.setChapterIndex((int) chapterPos);
                        entry.setPages(bookRecord.getPages());
                        entry.setMarkOffset(markChapterPos);
                        entry.setLastOpenTime(markLastUpdate);
                        // Only a layer below size has an item to read. The clamped value size
                        // itself keeps the image URL unset. A NamedValue item supplies its text as
                        // the image URL.
                        if (layer < layerList.size()) {
                            Object item = layerList.get(layer);
                            if (item instanceof NamedValue) {
                                entry.setImageUrl(((NamedValue) item).getText());
                            }
                        }
                        return db.saveBookNote(entry);
                    }
                }
                pushed = false;
            } else if (!type.equals("readmag") && type.equals("readcomic")) {
            }
        }
        return pushed;
    }

    /**
     * Moves the newest reading-progress entry for the book onto bookFile. The source row comes
     * from a query chosen by type, and only its first row is used. The existing entry for bookFile
     * comes from getBookmarkByFile, and the two are then reconciled by create time.
     */
    public static void syncReadProgress(NdActionData2 actionData, String bookFile, DocumentSettings settings) {
        Cursor cursor = null;
        HistoryEntry readProgressEntry = null;
        ReadingRecordDb db = null;
        try {
            db = new ReadingRecordDb();
            db.initDatabase();
            String type = actionData.getType();
            if (TextUtils.isEmpty(type)) {
                // This return still runs the finally block, so the database opened above is
                // closed.
                return;
            }
            // Type selects the query. readmag uses book type 3 and readcomic uses 1, both with ids
            // from the resource parameters. readbook and listenbook use 2. readonline and
            // listenonline use queryHistoryByType with the site id and 0. Any other type leaves
            // the cursor null.
            if (type.equals("readmag")) {
                NdbBookInfo bookInfo = BookUrlParser.parseResourceParams(UrlUtils.stripQuotes(actionData.getUrl()));
                bookInfo.setType(3);
                cursor = db.queryHistoryByBookType(bookInfo.getBookId(), 3);
            } else if (type.equals("readcomic")) {
                NdbBookInfo bookInfo2 = BookUrlParser.parseResourceParamsContains(UrlUtils.stripQuotes(actionData.getUrl()));
                bookInfo2.setType(2);
                cursor = db.queryHistoryByBookType(bookInfo2.getBookId(), 1);
            } else if (!type.equals("readonline") && !type.equals("listenonline")) {
                if (!type.equals("readbook") && !type.equals("listenbook")) {
                    cursor = null;
                } else {
                    cursor = db.queryHistoryByBookType(BookUrlParser.parseBookDetailUrl(actionData.getUrl()).getId(), 2);
                }
            } else {
                Book book = BookUrlParser.parseBookDetailUrl(actionData.getUrl());
                cursor = db.queryHistoryByType(book.getId(), book.getSiteId(), 0);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                readProgressEntry = new HistoryEntry();
                readProgressEntry.setName(cursor.getString(0));
                readProgressEntry.setCount(cursor.getInt(7));
                readProgressEntry.setCreateTime(cursor.getLong(5));
                readProgressEntry.setLastReadTime(cursor.getLong(2));
                readProgressEntry.setDescription(cursor.getString(1));
                readProgressEntry.setPages(cursor.getInt(3));
                readProgressEntry.setPosition(cursor.getInt(15));
                readProgressEntry.setCoverUrl(cursor.getString(8));
                readProgressEntry.setSectionOffset(cursor.getInt(9));
                readProgressEntry.setBookName(cursor.getString(13));
                // The book path is filled from actionData's string form rather than from a column.
                readProgressEntry.setBookPath(actionData.toString());
                readProgressEntry.setStatus(cursor.getInt(4));
            }
            HistoryEntry localProgressEntry = db.getBookmarkByFile(bookFile);
            if (readProgressEntry != null) {
                if (localProgressEntry != null) {
                    // When the source entry is newer, the entry for bookFile is deleted first so
                    // the push can write a fresh one. If the push fails, the deleted entry is
                    // saved back, so bookFile never ends up without progress.
                    if (readProgressEntry.getCreateTime() > localProgressEntry.getCreateTime()) {
                        db.deleteHistory(bookFile);
                        if (pushProgressEntry(type, bookFile, settings, readProgressEntry, db)) {
                            db.deleteHistory(readProgressEntry.getName());
                            // After a successful push, the source history row and its stored ndb
                            // progress are both removed. This keeps the same progress from being
                            // applied twice.
                            NdbProgressHelper.removeProgress(ApplicationInit.appContext, readProgressEntry.getName());
                        } else {
                            db.saveBookmark(localProgressEntry);
                        }
                    } else {
                        // When the entry for bookFile is as new as the source or newer, it is
                        // kept. The source is discarded without a push.
                        db.deleteHistory(readProgressEntry.getName());
                        NdbProgressHelper.removeProgress(ApplicationInit.appContext, readProgressEntry.getName());
                    }
                } else if (pushProgressEntry(type, bookFile, settings, readProgressEntry, db)) {
                    db.deleteHistory(readProgressEntry.getName());
                    NdbProgressHelper.removeProgress(ApplicationInit.appContext, readProgressEntry.getName());
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isDatabaseOpen()) {
                db.closeDatabase();
            }
        }
    }

    /**
     * Builds a history entry for bookFile from a source progress entry and saves it. Returns
     * saveBookmark's result, or false for missing arguments, a closed database, a null settings or
     * a missing target file. Only the four book types are rebased through the layer offsets;
     * magazines and comics copy their positions unchanged.
     */
    public static boolean pushProgressEntry(String type, String bookFile, DocumentSettings settings, HistoryEntry readProgressEntry, ReadingRecordDb db) {
        boolean pushed = false;
        if (!(TextUtils.isEmpty(type) || db == null || !db.isDatabaseOpen() || readProgressEntry == null || TextUtils.isEmpty(bookFile))) {
            if ((type.equals("readbook") || type.equals("readonline") || type.equals("listenbook") || type.equals("listenonline")) && settings != null) {
                LayerList layerList = settings.getItems();
                HistoryEntry entry = new HistoryEntry();
                entry.setName(bookFile);
                entry.setChapterName("");
                entry.setContentSnap("");
                entry.setTimes(0);
                entry.setPosition(-1);
                entry.setStatus(1);
                entry.setBookPath("");
                entry.setDescription(readProgressEntry.getDescription());
                entry.setCreateTime(readProgressEntry.getCreateTime());
                entry.setSectionOffset(readProgressEntry.getSectionOffset());
                // The source section offset is used as a layer index, clamped to 0 to
                // layerList.size(). The clamped value is written back, so the saved entry never
                // points past the last offset.
                int layer = readProgressEntry.getSectionOffset();
                if (layer > layerList.size()) {
                    layer = layerList.size();
                }
                if (layer < 0) {
                    layer = 0;
                }
                long baseOffset = settings.getOffsets()[layer];
                entry.setSectionOffset(layer);
                String bookPath = settings.getName();
                if (!TextUtils.isEmpty(bookPath)) {
                    File file = new File(bookPath);
                    if (file != null && file.exists() && file.isFile()) {
                        long position = getCharOffset(bookPath, baseOffset, readProgressEntry.getPosition());
                        long pageAtOpen = getCharOffset(bookPath, baseOffset, readProgressEntry.getLastReadTime());
                        // The count field holds a whole percentage of the file length. For
                        // example, position 300 in a 1200-byte file gives (100*300)/1200 = 25.
                        entry.setCount((int) ((100L * position) / new File(bookPath).length()));
                        entry.setLastReadTime(pageAtOpen);
                        entry.setPosition((int) position);
                        entry.setPages(readProgressEntry.getPages());
                        // The cover URL is filled only when the layer is below size and its item
                        // is a NamedValue, in which case the item's text is used.
                        if (layer < layerList.size()) {
                            Object item = layerList.get(layer);
                            if (item instanceof NamedValue) {
                                entry.setCoverUrl(((NamedValue) item).getText());
                            }
                        }
                        return db.saveBookmark(entry);
                    }
                }
                pushed = false;
            } else if (type.equals("readmag")) {
                HistoryEntry entry = new HistoryEntry();
                entry.setName(bookFile);
                entry.setChapterName("");
                entry.setContentSnap("");
                entry.setTimes(0);
                entry.setStatus(1);
                entry.setBookPath("");
                entry.setSectionOffset(0);
                entry.setDescription(readProgressEntry.getDescription());
                entry.setCount(readProgressEntry.getCount());
                entry.setPosition(readProgressEntry.getPosition());
                entry.setCreateTime(readProgressEntry.getCreateTime());
                entry.setPages(readProgressEntry.getPages());
                pushed = db.saveBookmark(entry);
            } else if (type.equals("readcomic")) {
                HistoryEntry entry = new HistoryEntry();
                entry.setName(bookFile);
                entry.setChapterName("0");
                entry.setTimes(readProgressEntry.getTimes());
                entry.setStatus(1);
                entry.setBookPath("");
                entry.setSectionOffset(0);
                entry.setDescription(readProgressEntry.getDescription());
                entry.setCount(readProgressEntry.getCount());
                entry.setPosition(readProgressEntry.getPosition());
                entry.setCreateTime(readProgressEntry.getCreateTime());
                entry.setPages(readProgressEntry.getPages());
                pushed = db.saveBookmark(entry);
            }
        }
        return pushed;
    }

    /**
     * Delegates straight to calcCharOffset. Every rebasing call in this class goes through this
     * name.
     */
    public static long getCharOffset(String bookFile, long byteOffset, long byteTotalBytes) {
        return calcCharOffset(bookFile, byteOffset, byteTotalBytes);
    }

    // Reads from byteOffset, re-encoding each block, until byteTotalBytes re-encoded bytes are covered.
    public static long calcCharOffset(String bookFile, long byteOffset, long byteTotalBytes) {
        // A missing book file yields 0, whatever offset was passed in.
        if (!new File(bookFile).exists()) {
            byteOffset = 0L;
        } else if (byteTotalBytes > 0L) {
            // c counts source bytes consumed. It is declared outside the try, so an I/O failure
            // part-way still returns the bytes counted up to that point.
            long c = 0L;
            try {
                byte[] buffer = new byte[5120];
                RandomAccessFile reader = new RandomAccessFile(bookFile, "r");
                reader.seek(byteOffset);
                long converted = 0L;
                long convertedBefore = 0L;
                int byteRead = reader.read(buffer);
                while (byteRead != -1) {
                    // Each block of up to 5120 bytes is decoded with the encoding at index 2 of
                    // ChapterPosition.ENCODINGS and re-encoded with the one at index 3. The stop
                    // test is made on the re-encoded length.
                    byte[] bytes = new String(buffer, 0, byteRead, ChapterPosition.ENCODINGS[2]).getBytes(ChapterPosition.ENCODINGS[3]);
                    converted += (long) bytes.length;
                    if (converted >= byteTotalBytes) {
                        // On the block that crosses the target, only the remaining byteTotalBytes
                        // - convertedBefore re-encoded bytes are decoded, and each resulting char
                        // counts as two bytes. For example, with a target of 30 inside the first
                        // block, convertedBefore is 0. If those 30 bytes decode to 15 chars, c
                        // becomes 30.
                        c = new String(bytes, 0, (int) (byteTotalBytes - convertedBefore), ChapterPosition.ENCODINGS[3]).length() * 2 + c;
                        break;
                    }
                    // A block that ends before the target adds its raw length read from the file,
                    // not its re-encoded length. convertedBefore then records where the next block
                    // starts in re-encoded bytes.
                    c += (long) byteRead;
                    byteRead = reader.read(buffer);
                    convertedBefore = converted;
                }
                reader.close();
            } catch (Exception e) {
                Logger.e(e);
            }
            // The result is base + counted bytes + 2. With byteOffset 1000 and c 30 that gives
            // 1032, and when the file ends before the first read, c is 0 and the result is
            // byteOffset + 2.
            byteOffset = c + byteOffset + 2L;
        }
        return byteOffset;
    }

    /**
     * Puts a downloaded .ndb in place from its save path plus ".temp". If the new file cannot be
     * checked against the current one, or differs from it, the book's records are deleted. States
     * 5, 7 and 9 compare ndb headers, and state 10 compares file lengths. Whenever no swap was
     * completed, the .temp file is renamed straight to the save path.
     */
    public static void repairDownloadedNdb(DownloadData data, String oldExt) {
        boolean flag = false;
        if (data != null) {
            // The work applies only when the save path ends in .ndb, or when oldExt is .ndb. Both
            // checks ignore case under the default locale.
            if (!TextUtils.isEmpty(data.getSavePath()) && (data.getSavePath().toLowerCase(Locale.getDefault()).endsWith(".ndb") || (!TextUtils.isEmpty(oldExt) && oldExt.toLowerCase(Locale.getDefault()).equals(".ndb")))) {
                int i = data.getState();
                String filePath = data.getSavePath();
                // A save path without the .ndb suffix gets oldExt appended. For example, "book"
                // with oldExt ".ndb" becomes "book.ndb".
                if (!filePath.toLowerCase(Locale.getDefault()).endsWith(".ndb")) {
                    filePath = filePath + oldExt;
                }
                File ndbFile = new File(filePath);
                if (ndbFile != null && ndbFile.exists() && ndbFile.isFile()) {
                    if (i == 5 || i == 9 || i == 7) {
                        File sourceFile = new File(filePath);
                        NdbManager.clearCache();
                        NdbManager manager = NdbManager.open(sourceFile.getAbsolutePath());
                        String header;
                        if (manager != null && manager.isValid()) {
                            header = manager.getHeader();
                        } else {
                            header = "";
                        }
                        // An ndb that cannot be opened, or has an empty header, gets its records
                        // deleted. flag stays false, so the .temp file is then renamed to the save
                        // path at the end.
                        if (TextUtils.isEmpty(header)) {
                            Md5Util.deleteBookRecords(null, null, sourceFile, new BookShelfCoversDbHelper(ApplicationInit.appContext), new ReadRecordDatabase(), new ReadingRecordDb());
                        } else {
                            File sourceTempFile = new File(data.getSavePath() + ".temp");
                            // The .temp download is first renamed to "<base>_temp.ndb" in the same
                            // directory, so that it can be opened as an ndb and its header read.
                            File destTempFile = new File(sourceTempFile.getParentFile().getAbsoluteFile() + "/" + Md5Util.getBaseName(sourceFile.getName()) + "_temp.ndb");
                            sourceTempFile.renameTo(destTempFile);
                            String tmpHeader = "";
                            NdbManager tmpManager = NdbManager.open(destTempFile.getAbsolutePath());
                            if (tmpManager != null && tmpManager.isValid()) {
                                tmpHeader = tmpManager.getHeader();
                            }
                            // Records are dropped when the new header is empty or differs from the
                            // current file's header. The new file still replaces the old one
                            // either way.
                            if (TextUtils.isEmpty(tmpHeader) || !tmpHeader.equals(header)) {
                                Md5Util.deleteBookRecords(null, null, sourceFile, new BookShelfCoversDbHelper(ApplicationInit.appContext), new ReadRecordDatabase(), new ReadingRecordDb());
                            }
                            destTempFile.renameTo(sourceFile);
                            // After the swap, the stored ndb progress is pointed at filePath, and
                            // filePath is written into the download's user-agent field. Setting
                            // flag skips the final fallback rename.
                            NdbProgressHelper.updateFilePath(ApplicationInit.appContext, data.getState(), data.getUrl(), filePath);
                            data.setUserAgent(filePath);
                            flag = true;
                        }
                    }
                    // State 10 checks sizes instead of headers. A new file that is empty, or
                    // differs in length from the current one, causes the records to be deleted
                    // before the swap.
                    if (i == 10) {
                        File src = new File(filePath);
                        if (src.length() > 0) {
                            File sourceTempFile = new File(data.getSavePath() + ".temp");
                            File destTempFile = new File(sourceTempFile.getParentFile().getAbsoluteFile() + "/" + Md5Util.getBaseName(src.getName()) + "_temp.ndb");
                            sourceTempFile.renameTo(destTempFile);
                            if (destTempFile.length() <= 0 || destTempFile.length() != src.length()) {
                                Md5Util.deleteBookRecords(null, null, ndbFile, new BookShelfCoversDbHelper(ApplicationInit.appContext), new ReadRecordDatabase(), new ReadingRecordDb());
                            }
                            destTempFile.renameTo(src);
                            NdbProgressHelper.updateFilePath(ApplicationInit.appContext, data.getState(), data.getUrl(), filePath);
                            data.setUserAgent(filePath);
                            flag = true;
                        } else {
                            // An empty current file gets its records deleted without a swap. The
                            // fallback below then renames the .temp file into place.
                            Md5Util.deleteBookRecords(null, null, ndbFile, new BookShelfCoversDbHelper(ApplicationInit.appContext), new ReadRecordDatabase(), new ReadingRecordDb());
                        }
                    }
                }
            }
            // This runs for every DownloadData that did not complete a swap, including paths that
            // are not .ndb.
            if (!flag) {
                File src = new File(data.getSavePath());
                new File(data.getSavePath() + ".temp").renameTo(src);
            }
        }
    }

    /**
     * Starts the sync for a downloaded .ndb in states 5, 7, 9 or 10. It needs a non-empty header,
     * used as the MD5 key, and a non-empty message, used to filter files. The new ndb must also
     * open as valid. If any check fails, nothing happens.
     */
    public static void syncDownloadedBook(DownloadData data) {
        if (data != null && !TextUtils.isEmpty(data.getSavePath()) && data.getSavePath().toLowerCase(Locale.getDefault()).endsWith(".ndb")) {
            int i = data.getState();
            if (i == 5 || i == 9 || i == 10 || i == 7) {
                String checkCode = data.getHeader();
                if (!TextUtils.isEmpty(checkCode)) {
                    String message = data.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        // The base name of the header is the name to match. NdlFileFilter then
                        // narrows the candidates by the message, and every accepted file is kept.
                        ArrayList<File> files = filterFiles(findBookFiles(Md5Util.getBaseName(checkCode), true), new NdlFileFilter(message), true);
                        if (files != null && !files.isEmpty()) {
                            NdbManager.clearCache();
                            NdbManager manager = NdbManager.open(data.getSavePath());
                            if (manager != null && manager.isValid()) {
                                // The action data, meaning the link type and URL, is taken from
                                // the source URL stored in the first matched file's packed book
                                // info.
                                NdActionData2 actionData = NdActionData2.parse(OfflineBookPacker.parseBookInfo(files.get(0).getAbsolutePath()).getSourceUrl());
                                ExportManager exportManager = ExportManager.getInstance();
                                // While an export with the same message is running, the whole job
                                // is handed to ExportManager and nothing is synced here. Any other
                                // state syncs immediately.
                                if (exportManager.isRunning() && message.equals(exportManager.getMessage())) {
                                    exportManager.setShouldExport(true);
                                    exportManager.setActionConfig(actionData);
                                    exportManager.setOutputPath(data.getSavePath());
                                    DocumentSettings settings = manager.getDocumentSettings();
                                    exportManager.setNdlInfo(settings);
                                    exportManager.setFiles(files);
                                } else {
                                    syncBookFiles(actionData, data.getSavePath(), manager.getDocumentSettings(), files);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise favorites, notes and progress are pushed to
     * the output path once. Then, for each matched file that still exists, the file's records are
     * deleted and leftover reading history for the book is removed.
     */
    public static void syncBookFiles(NdActionData2 actionData, String output, DocumentSettings settings, ArrayList<File> textFiles) {
        if (textFiles != null && !textFiles.isEmpty()) {
            // The pushes come before the loop, because the loop deletes the records that the
            // pushes read from.
            syncFavorites(actionData, output, settings, true, true, true);
            int i = 0;
            int N = textFiles.size();
            while (i < N) {
                File textFile = textFiles.get(i);
                if (textFile != null && textFile.exists() && textFile.isFile()) {
                    // Records are deleted for every existing matched file, whatever the link type.
                    // The extra history cleanup below runs only for the four book and listening
                    // types.
                    Md5Util.deleteBookRecords(null, null, textFile, new BookShelfCoversDbHelper(ApplicationInit.appContext), new ReadRecordDatabase(), new ReadingRecordDb());
                    String type = actionData.getType();
                    if (type.equals("readonline") || type.equals("listenonline") || type.equals("readbook") || type.equals("listenbook")) {
                        Cursor cursor = null;
                        ReadingRecordDb db = null;
                        try {
                            db = new ReadingRecordDb();
                            db.initDatabase();
                            Book book = BookUrlParser.parseBookDetailUrl(actionData.getUrl());
                            // The first online-history row for the book, looked up by site id with
                            // type 0, is deleted by its name. The values copied into
                            // readProgressEntry are not used after that.
                            cursor = db.queryHistoryByType(book.getId(), book.getSiteId(), 0);
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                HistoryEntry readProgressEntry = new HistoryEntry();
                                readProgressEntry.setName(cursor.getString(0));
                                readProgressEntry.setCount(cursor.getInt(7));
                                readProgressEntry.setCreateTime(cursor.getLong(5));
                                readProgressEntry.setLastReadTime(cursor.getLong(2));
                                readProgressEntry.setDescription(cursor.getString(1));
                                readProgressEntry.setPages(cursor.getInt(3));
                                readProgressEntry.setPosition(cursor.getInt(15));
                                readProgressEntry.setCoverUrl(cursor.getString(8));
                                readProgressEntry.setSectionOffset(cursor.getInt(9));
                                readProgressEntry.setBookName(cursor.getString(13));
                                readProgressEntry.setBookPath(actionData.toString());
                                readProgressEntry.setStatus(cursor.getInt(4));
                                db.deleteHistory(readProgressEntry.getName());
                            }
                            // The first cursor is closed before the variable is reused. Otherwise
                            // only the second cursor would be closed in finally.
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                            // The first row of history book type 2 for the same id is deleted in
                            // the same way. Each file in the loop opens its own database, so one
                            // failure does not stop the next file.
                            cursor = db.queryHistoryByBookType(book.getId(), 2);
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                HistoryEntry localProgressEntry = new HistoryEntry();
                                localProgressEntry.setName(cursor.getString(0));
                                localProgressEntry.setCount(cursor.getInt(7));
                                localProgressEntry.setCreateTime(cursor.getLong(5));
                                localProgressEntry.setLastReadTime(cursor.getLong(2));
                                localProgressEntry.setDescription(cursor.getString(1));
                                localProgressEntry.setPages(cursor.getInt(3));
                                localProgressEntry.setPosition(cursor.getInt(15));
                                localProgressEntry.setCoverUrl(cursor.getString(8));
                                localProgressEntry.setSectionOffset(cursor.getInt(9));
                                localProgressEntry.setBookName(cursor.getString(13));
                                localProgressEntry.setBookPath(actionData.toString());
                                localProgressEntry.setStatus(cursor.getInt(4));
                                db.deleteHistory(localProgressEntry.getName());
                            }
                        } catch (Exception e) {
                            Logger.e(e);
                        } finally {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                            if (db != null && db.isDatabaseOpen()) {
                                db.closeDatabase();
                            }
                        }
                    }
                }
                i++;
            }
        }
    }
}
