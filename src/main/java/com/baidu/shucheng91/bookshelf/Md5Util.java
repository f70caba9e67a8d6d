package com.baidu.shucheng91.bookshelf;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.shelf.cover.BookItem;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.db.ChapterDb;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.favorite.ReadRecordDatabase;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.nd.android.pandareaderlib.d.a.Md5Hasher;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the bookshelf: the MD5 keys of book paths, the cover files kept for each book under
 * the app's "covers" folder (the book's cover picture, "key.jpg", and its cached pixels,
 * "key.bpt"), names shown for book files, and adding, renaming and deleting a book together with
 * its records (shelf covers, bookmarks, reading history, notes).
 */
public class Md5Util {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    /** Lower-case hex MD5 of the text. */
    public static String md5(String text) {
        // null is hashed as "", so null and "" give the same key.
        return new Md5Hasher().hashString(text == null ? "" : text);
    }

    /** Key of a book path: the MD5 of the path in lower case, as the shelf cover records use. */
    public static String getMd5(String path) {
        // Lower-cased first, so "/Books/A.txt" and "/books/a.txt" share one key and therefore one
        // set of cover files.
        return md5(path == null ? "" : path.toLowerCase(Locale.getDefault()));
    }

    /** The folder of the cover files, made when missing. */
    public static File getCoverDir() {
        File dir = new File(StoragePaths.resolvePath("/covers"));
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the returned folder may still be missing.
            dir.mkdirs();
        }
        return dir;
    }

    /** The cached cover pixels of a book. */
    public static String getCoverFilePath(String bookPath) {
        return getCoverDir().getAbsolutePath() + "/" + getMd5(bookPath) + ".bpt";
    }

    /** The cover picture of a book (saved with an offline book, or fetched for it). */
    public static String getCoverPath(String bookPath) {
        return getCoverDir().getAbsolutePath() + "/" + getMd5(bookPath) + ".jpg";
    }

    /** The cover picture of a book when it exists, else null. */
    public static String getCoverImagePath(String bookPath) {
        String path = getCoverPath(bookPath);
        return new File(path).isFile() ? path : null;
    }

    /** True when a cover picture of the book exists, so its cover can be cached. */
    public static boolean isCoverSupported(String bookPath) {
        return getCoverImagePath(bookPath) != null;
    }

    /** True for an offline book, whose packed info names where its cover can be fetched. */
    public static boolean isCoverSourceFile(String bookPath) {
        return BookshelfManager.isNdlFile(bookPath);
    }

    public static String getBookCacheName(String bookPath) {
        // Same file as getCoverFilePath: the ".bpt" cache.
        return getCoverFilePath(bookPath);
    }

    public static String getBookCacheAltName(String bookPath) {
        // Same file as getCoverPath: the ".jpg" picture.
        return getCoverPath(bookPath);
    }

    /**
     * The path in the cover folder of the first name that starts with "_" + prefix (a folder's
     * composite cover), or "" when there is none.
     */
    public static String findByPrefix(String prefix, String[] names) {
        if (names != null) {
            for (String name : names) {
                // Only the start of the name is matched, so prefix "12" also matches "_123.jpg".
                // The first match in the array order wins.
                if (name != null && name.startsWith("_" + prefix)) {
                    return getCoverDir().getAbsolutePath() + "/" + name;
                }
            }
        }
        return "";
    }

    /** The books and folders the shelf shows in a folder, by name. */
    public static ArrayList<File> listFiles(File folder) {
        ArrayList<File> result = new ArrayList<File>();
        File[] children = folder == null ? null : folder.listFiles(BookshelfManager.getFileFilter());
        if (children != null) {
            // Sorted by path, so the order is stable between calls. A folder that can't be listed
            // gives an empty list.
            Arrays.sort(children);
            Collections.addAll(result, children);
        }
        return result;
    }

    /** The books of a folder whose cover is cached. */
    public static ArrayList<File> listCachedCovers(File folder) {
        ArrayList<File> result = new ArrayList<File>();
        for (File file : listFiles(folder)) {
            if (file.isFile() && new File(getCoverFilePath(file.getAbsolutePath())).exists()) {
                result.add(file);
            }
        }
        return result;
    }

    /** The name without its last extension: "book.txt" gives "book". */
    public static String getBaseName(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps ".nomedia" whole. "a.b.txt" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The title a book file is found by: its name without the extension. */
    public static String readBookTitle(String fileName) {
        return getBaseName(fileName);
    }

    /** The name a book file is shown under: its name without the extension. */
    public static String getDisplayName(String fileName) {
        return getBaseName(fileName);
    }

    public static String formatName(String fileName) {
        return getBaseName(fileName);
    }

    /** The question asked before deleting a book, or a folder with the books in it. */
    public static String getDeleteHint(File target, Context context) {
        // Only files are counted, through every level of folders. An empty folder gives 0.
        return context.getString(R.string.delete_dialog_text, countFiles(target));
    }

    private static int countFiles(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return 1;
        }
        int count = 0;
        // A folder that can't be listed gives null here and counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                count += countFiles(child);
            }
        }
        return count;
    }

    /** Shows the name, folder, size and time of a file. */
    public static void showFileDetails(Context context, File file) {
        StringBuilder text = new StringBuilder();
        text.append(file.getParent()).append('\n');
        if (file.isFile()) {
            text.append(Formatter.formatFileSize(context, file.length())).append('\n');
        }
        text.append(DateFormat.format("yyyy-MM-dd kk:mm", new Date(file.lastModified())));
        new DialogBuilder(context).setTitle(file.getName()).setMessage(text.toString())
                .setPositiveButton(R.string.common_btn_confirm, null).show();
    }

    /** Records the shown items of a folder in the shelf, adding the ones it does not hold yet. */
    public static void saveBookItems(String folderPath, ArrayList<BookItem> items) {
        if (items == null) {
            return;
        }
        for (BookItem item : items) {
            BookshelfManager.tryAddFile(item.getFile().getAbsolutePath(), true);
        }
    }

    /** Adds a book file to the shelf and to the shelf's cover records. */
    public static void addBook(Context context, Object owner, File file,
                               BookShelfCoversDbHelper covers, ReadRecordDatabase bookmarks,
                               ReadingRecordDb history) {
        if (file == null || !file.exists()) {
            return;
        }
        String path = file.getAbsolutePath();
        try {
            covers.updateFileRecord(path);
        } finally {
            // The helper is closed here whatever happens, also when the update throws.
            covers.close();
        }
        // Checked first so that adding the same book twice does not index it twice.
        if (!BookshelfManager.hasIndexState(path)) {
            BookshelfManager.insertBook(path);
        }
    }

    /**
     * Deletes the shelf, cover, bookmark, reading history and note records of a book and its
     * cached cover; the file stays.
     */
    public static void deleteBookRecords(Context context, Object owner, File file,
                                         BookShelfCoversDbHelper covers, ReadRecordDatabase bookmarks,
                                         ReadingRecordDb history) {
        if (file == null) {
            return;
        }
        String path = file.getAbsolutePath();
        // Each store is closed in its own finally. An exception still closes that store but skips
        // every later step, including the cover file deletes.
        BookshelfManager.removeBook(path);
        try {
            covers.deleteRecord(getMd5(path));
        } finally {
            covers.close();
        }
        try {
            // When the database can't be opened, the bookmark records are left as they are.
            if (bookmarks.openDatabase()) {
                bookmarks.deleteByFile(path);
            }
        } finally {
            bookmarks.close();
        }
        try {
            // When the database can't be opened, history, notes and chapter records are all left.
            if (history.initDatabase()) {
                history.deleteHistory(path);
                history.deleteBookNotes(path);
                history.deleteChapterRecords(path);
            }
        } finally {
            history.closeDatabase();
        }
        // The delete results are ignored, so missing cover files are fine.
        new File(getCoverFilePath(path)).delete();
        new File(getCoverPath(path)).delete();
    }

    /** Deletes a book file (or an empty folder) together with all its records. */
    public static void removeBookRecords(Context context, Object owner, File file,
                                         BookShelfCoversDbHelper covers, ReadRecordDatabase bookmarks,
                                         ReadingRecordDb history) {
        deleteBookRecords(context, owner, file, covers, bookmarks, history);
        // A folder is only removed when empty. A file that is already gone is not logged.
        if (file != null && file.exists() && !file.delete()) {
            Logger.warn("can not delete " + file);
        }
    }

    public static void indexBookFile(Context context, Object owner, File file,
                                     BookShelfCoversDbHelper covers, ReadRecordDatabase bookmarks,
                                     ReadingRecordDb history) {
        // Same as removeBookRecords, so this also deletes the file itself.
        removeBookRecords(context, owner, file, covers, bookmarks, history);
    }

    /** Removes the shelf cover record and the cached cover of a file that is being deleted. */
    public static void removeRecord(Context context, File file) {
        // file must not be null.
        String path = file.getAbsolutePath();
        BookShelfCoversDbHelper covers = new BookShelfCoversDbHelper(
                context != null ? context : ApplicationInit.appContext);
        try {
            covers.deleteRecord(getMd5(path));
        } finally {
            covers.close();
        }
        new File(getCoverFilePath(path)).delete();
    }

    /**
     * Renames a book file or folder to the new path and moves its records in each of the given
     * stores (shelf covers, bookmarks, chapters). Returns RESULT_OK or RESULT_FAILED.
     */
    public static int renameBookFile(File file, String newPath, List<?> stores) {
        // Fails when the target already exists, so nothing is ever overwritten.
        if (file == null || !file.exists() || newPath == null || new File(newPath).exists()) {
            return RESULT_FAILED;
        }
        String oldPath = file.getAbsolutePath();
        // Taken before the rename, because afterwards the old path no longer exists.
        boolean isFile = file.isFile();
        // If this rename fails, nothing else has been changed. After it succeeds, the method
        // returns RESULT_OK whatever the later steps do.
        if (!file.renameTo(new File(newPath))) {
            return RESULT_FAILED;
        }
        if (isFile) {
            // The cover file renames are not checked. Only a single file's covers are moved.
            new File(getCoverFilePath(oldPath)).renameTo(new File(getCoverFilePath(newPath)));
            new File(getCoverPath(oldPath)).renameTo(new File(getCoverPath(newPath)));
            BookshelfManager.renamePath(oldPath, newPath);
        } else {
            // The trailing "/" keeps folder "/a/b" from also matching "/a/bc".
            BookshelfManager.renamePath(oldPath + "/", newPath + "/");
        }
        if (stores != null) {
            // Stores of any other type are skipped. A null list moves no records.
            for (Object store : stores) {
                if (store instanceof BookShelfCoversDbHelper) {
                    ((BookShelfCoversDbHelper) store).moveRecords(oldPath, newPath, isFile);
                } else if (store instanceof ReadRecordDatabase) {
                    ((ReadRecordDatabase) store).renameFileRecords(oldPath, newPath, isFile);
                } else if (store instanceof ChapterDb) {
                    ChapterDb chapters = (ChapterDb) store;
                    // Unlike the other stores, ChapterDb is opened and closed here.
                    chapters.open(ApplicationInit.appContext);
                    try {
                        chapters.renamePath(oldPath, newPath, isFile);
                    } finally {
                        chapters.close();
                    }
                }
            }
        }
        return RESULT_OK;
    }
}
