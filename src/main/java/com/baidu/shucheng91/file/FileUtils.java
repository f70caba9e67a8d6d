/*
 * Static helpers for the reader's local storage. They migrate reading-history and bookmark rows in
 * place, and save reading-setting schemes as key=value text under SettingScheme. They also copy,
 * list, size and delete files and directory trees. The recursive listings share the static
 * searching flag: listFilesFiltered and listFilesExcluding set it to true before walking, and
 * stopSearching clears it. applyScheme, writeCurrentScheme and saveSchemeIfMissing all render a
 * ReadSettingSnapshot through schemeToString and write it with writeStringToFile.
 */
package com.baidu.shucheng91.file;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.DisplayState;
import com.baidu.shucheng91.bookshelf.FileDisplayRule;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.baidu.shucheng91.favorite.ReadRecordDatabase;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.setting.ReadSettingSnapshot;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbResource;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * Checked by collectFiles and collectFilesExcluding at the start of each call. Once it is
     * false, every remaining call returns without adding anything, so the running listing returns
     * what it has gathered so far. Each recursive listing sets it back to true first, so clearing
     * it only affects a walk that is already running.
     */
    private static boolean searching = true;

    /**
     * Read by deleteWithCallback: while it is true, that method does nothing and returns false. No
     * method in this class sets it.
     */
    public static boolean deleting = false;

    public static boolean showHidden = true;

    /**
     * Strips the characters \ / : * ? " < > | from the string, so "a:b?.txt" becomes "ab.txt".
     * Null or empty input is returned as it came.
     */
    public static String sanitizeFileName(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.replaceAll("[\\\\/:\\*?\"<>|]", "");
        }
        return str;
    }

    /**
     * Rewrites every reading-history row and then every bookmark row in place. Rows are read into
     * memory, the tables are emptied or marked deleted, and the rebuilt rows are written back. Any
     * exception in the history pass propagates to the caller and the bookmark pass never runs.
     * Exceptions in the bookmark pass are logged.
     */
    public static void migrateFavoritesAndBookshelf(Context context) {
        ArrayList<HistoryEntry> historyList = new ArrayList<>();
        ReadingRecordDb readingRecordDB = new ReadingRecordDb();
        readingRecordDB.initDatabase();
        Cursor cursor = readingRecordDB.queryAllHistory();
        int count = cursor.getCount();
        // Rows are read from the last cursor position backwards, so the list and the later
        // write-back follow reverse cursor order.
        cursor.moveToLast();
        HistoryEntry historyEntry = null;
        for (int i = 0; i < count; i++) {
            historyEntry = new HistoryEntry();
            historyEntry.setName(StoragePaths.stripRootPrefix(cursor.getString(0)));
            historyEntry.setCount(cursor.getInt(7));
            historyEntry.setCreateTime(cursor.getLong(5));
            historyEntry.setLastReadTime(cursor.getLong(2));
            historyEntry.setDescription(cursor.getString(1));
            historyEntry.setPages(cursor.getInt(3));
            String url = cursor.getString(8);
            if (url != null) {
                // Cover paths saved under the old /PandaReader/ directory are redirected to the
                // current app directory from StoragePaths.getAppDir().
                url = url.replaceAll("/PandaReader/",
                        "/" + StoragePaths.getAppDir() + "/");
            }
            historyEntry.setCoverUrl(url);
            historyEntry.setStatus(cursor.getInt(4));
            historyEntry.setSectionOffset(cursor.getInt(9));
            historyEntry.setContentSnap(cursor.getString(10));
            historyEntry.setChapterName(cursor.getString(11));
            historyEntry.setTimes(cursor.getInt(12));
            historyEntry.setBookName(cursor.getString(13));
            historyEntry.setBookPath(cursor.getString(14));
            historyEntry.setPercent(cursor.getInt(15));
            historyEntry.setPosition(cursor.getInt(16));
            // An entry with no book path is filled from an "info" file that sits beside the
            // resource named by the entry. This only happens when that info file loads and has a
            // real folder value.
            if (historyEntry.getBookPath() == null
                    || historyEntry.getBookPath().equals("")) {
                new NdbResource(historyEntry.getName());
                String resourcePath = StoragePaths.resolvePath(historyEntry
                        .getName());
                // The substring keeps everything up to and including the last '/'. For example,
                // "/a/b/book.ndb" gives "/a/b/", and the info path becomes "/a/b/info". A path
                // with no '/' gives an empty prefix, and the path is just "info".
                String pathWithoutEx = resourcePath.substring(0,
                        resourcePath.lastIndexOf('/') + 1);
                String infoPath = pathWithoutEx + "info";
                Book book = Book.load(new File(infoPath));
                // A folder stored as the literal text "null" is treated like a missing one.
                if (book != null && book.getFolder() != null
                        && !book.getFolder().equals("")
                        && !book.getFolder().equals("null")) {
                    String folder = book.getFolder();
                    // The bookname and bookid parameters are appended only if absent; the check
                    // ignores case. For example, folder "x?a=1" for a book named "My Book" with id
                    // 42 becomes "x?a=1&bookname=My+Book&bookid=42", because URLEncoder turns the
                    // space into '+'.
                    if (!folder.toLowerCase(Locale.getDefault())
                            .contains("bookname=")) {
                        folder = folder + "&bookname=";
                        folder += URLEncoder.encode(book.getName());
                    }
                    if (!folder.toLowerCase(Locale.getDefault()).contains(
                            "bookid=")) {
                        folder = folder + "&bookid=";
                        folder += book.getId();
                    }
                    // The entry becomes an ndaction:readonline('...') link. Its section offset is
                    // the last read chapter index minus one, and its chapter name field receives
                    // the book id.
                    historyEntry.setBookPath("ndaction:readonline('" + folder
                            + "')");
                    int chapterIndex = book.getLastReadChapterIndex();
                    historyEntry.setSectionOffset(chapterIndex - 1);
                    historyEntry.setChapterName(book.getId());
                    historyEntry.setPosition(0);
                    historyEntry.setStatus(1);
                }
            }
            historyList.add(historyEntry);
            cursor.moveToPrevious();
        }
        cursor.close();
        // All existing history rows are marked deleted before any rebuilt entry is written back
        // through updateHistory.
        readingRecordDB.markAllHistoryDeleted();
        for (int i = 0; i < historyList.size(); i++) {
            HistoryEntry entry = historyList.get(i);
            readingRecordDB.updateHistory(entry);
        }
        readingRecordDB.closeDatabase();
        ArrayList<FavoriteBook> bookList = new ArrayList<>();

        // Bookmark pass, shaped like the history pass. Column 0 goes through stripRootPrefix into
        // the author field. When the name is empty, the same info-file lookup fills the name with
        // a readonline link. The folder id gets the chapter index minus one, and the url gets the
        // book id. The database is closed in finally on every path.
        ReadRecordDatabase readRecordDB = new ReadRecordDatabase();
        try {
            readRecordDB.openDatabase();
            Cursor bcursor = readRecordDB.queryAll();
            int bcount = bcursor.getCount();
            bcursor.moveToLast();
            for (int i = 0; i < bcount; i++) {
                FavoriteBook book = new FavoriteBook();
                book.setAuthor(StoragePaths.stripRootPrefix(bcursor.getString(0)));
                book.setPosition(bcursor.getInt(6));
                book.setTime(bcursor.getLong(4));
                book.setUpdateTime(bcursor.getLong(2));
                book.setNote(bcursor.getString(1));
                book.setSortIndex(bcursor.getInt(3));
                String cover = bcursor.getString(7);
                if (cover != null) {
                    cover = cover.replaceAll("/PandaReader/", "/" + StoragePaths.getAppDir() + "/");
                }
                book.setCover(cover);
                book.setFolderId(bcursor.getInt(8));
                book.setFlag(bcursor.getInt(9));
                book.setPath(bcursor.getString(10));
                book.setUrl(bcursor.getString(11));
                book.setName(bcursor.getString(12));
                book.setChapterCount(bcursor.getInt(13));
                book.setVersion(bcursor.getInt(14));
                if (book.getName() == null || book.getName().equals("")) {
                    new NdbResource(book.getAuthor());
                    String resourcePath = StoragePaths.resolvePath(book.getAuthor());
                    String pathWithoutEx = resourcePath.substring(0,
                            resourcePath.lastIndexOf('/') + 1);
                    String infoPath = pathWithoutEx + "info";
                    Book bk = Book.load(new File(infoPath));
                    if (bk != null && bk.getFolder() != null
                            && !bk.getFolder().equals("")
                            && !bk.getFolder().equals("null")) {
                        String folder = bk.getFolder();
                        if (!folder.toLowerCase(Locale.getDefault())
                                .contains("bookname=")) {
                            folder = folder + "&bookname=";
                            folder += URLEncoder.encode(bk.getName());
                        }
                        if (!folder.toLowerCase(Locale.getDefault()).contains(
                                "bookid=")) {
                            folder = folder + "&bookid=";
                            folder += bk.getId();
                        }
                        book.setName("ndaction:readonline('" + folder
                                + "')");
                        int chapterIndex = bk.getLastReadChapterIndex();
                        book.setFolderId(chapterIndex - 1);
                        book.setUrl(bk.getId());
                        book.setVersion(0);
                        book.setFlag(1);
                    }
                }
                bookList.add(book);
                bcursor.moveToPrevious();
            }
            bcursor.close();
            // clearAll runs before the rebuilt list is added inside the same try. If adding
            // throws, the exception is logged and the entries after that point are not added.
            readRecordDB.clearAll();
            for (int i = 0; i < bookList.size(); i++) {
                FavoriteBook book = bookList.get(i);
                readRecordDB.addBookmark(book);
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            readRecordDB.close();
        }
    }

    /**
     * If scheme.ini for the scheme already exists and resetScheme is true, nothing changes.
     * Otherwise the current settings are captured. If the file exists, its first two lines
     * override the background kind and either the image path or the colour. The file is then
     * rewritten from the merged settings.
     */
    public static void applyScheme(String schemeName, boolean resetScheme) throws IOException {
        String relativePath = "SettingScheme/" + schemeName;
        String scheme = StoragePaths.findExistingFile(relativePath + "/scheme.ini");
        if (scheme != null && resetScheme) {
            return;
        }
        ReadSettingSnapshot setting = ReadSettingSnapshot.capture();
        if (scheme != null) {
            try {
                RandomAccessFile raf = new RandomAccessFile(new File(scheme),
                        "rw");
                // The fixed offsets skip the keys written by schemeToString. "backgroundType=" is
                // 15 characters, "backgroundImagePath=" is 20 and "backgroundColor=" is 16. So
                // "backgroundType=1" yields 1. If parsing fails, the error is logged and the
                // captured values are kept.
                setting.setKind(Integer.parseInt(raf.readLine().substring(15)));
                if (setting.getKind() == 1) {
                    setting.setImagePath(raf.readLine().substring(20));
                } else {
                    setting.setBackgroundColor(Integer.parseInt(raf.readLine()
                            .substring(16)));
                }
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
        // The file is written at the location resolvePath gives, after creating its parent
        // directories and an empty file if needed.
        String str = StoragePaths.resolvePath(relativePath + "/scheme.ini");
        File file = new File(str);
        file.getParentFile().mkdirs();
        if (!file.exists()) {
            file.createNewFile();
        }
        // schemeToString stamps createtime with the current time, so every rewrite changes that
        // line.
        String stringToFile = schemeToString(setting);
        writeStringToFile(stringToFile, file);
    }

    /**
     * Unlike applyScheme and saveSchemeIfMissing, this always overwrites the scheme file with the
     * current settings.
     */
    public static void writeCurrentScheme(String schemeName) throws IOException {
        String str = StoragePaths.resolvePath("SettingScheme/" + schemeName + "/scheme.ini");
        File file = new File(str);
        file.getParentFile().mkdirs();
        if (!file.exists()) {
            file.createNewFile();
        }
        String stringToFile = schemeToString(ReadSettingSnapshot.capture());
        writeStringToFile(stringToFile, file);
    }

    /**
     * Replaces the file's contents with the string's bytes in the platform default charset. A null
     * or empty string, or a null file, does nothing, so a file just created stays empty. Write
     * errors are logged, not thrown.
     */
    public static void writeStringToFile(String str, File file) {
        if (!TextUtils.isEmpty(str) && file != null) {
            BufferedOutputStream bufferedOutputStream = null;
            try {
                bufferedOutputStream = new BufferedOutputStream(
                        new FileOutputStream(file));
                bufferedOutputStream.write(str.getBytes());
                bufferedOutputStream.flush();
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (Exception e2) {
                        Logger.warn(e2);
                    }
                }
            }
        }
    }

    /**
     * Copies a file or a directory tree. A destination that is already an existing regular file is
     * never overwritten. The rule filters only files: directories are always created and
     * descended. A file is copied only when classify returns NeedDisplay, and a null rule copies
     * every file.
     */
    public static void copyWithFilter(String fromPath, String toPath,
                                      FileDisplayRule rule) {
        File fromFile = new File(fromPath);
        if (fromFile.exists()) {
            File toFile = new File(toPath);

            // The condition is true unless toFile is an existing regular file. An existing
            // destination directory therefore still gets its contents merged.
            if (!toFile.isFile() || !toFile.exists()) {
                if (rule == null
                        || !fromFile.isFile()
                        || rule.classify(fromFile) == DisplayState.NeedDisplay) {
                    if (fromFile.isFile()) {
                        FileInputStream fis = null;
                        FileOutputStream fos = null;
                        try {
                            File parentFile = toFile.getParentFile();
                            if (!parentFile.exists()) {
                                parentFile.mkdirs();
                            }
                            // If createNewFile returns false because the file appeared in the
                            // meantime, no bytes are copied. Otherwise the copy runs through an 8
                            // KB buffer.
                            if (toFile.createNewFile()) {
                                fis = new FileInputStream(fromFile);
                                fos = new FileOutputStream(toFile);
                                byte[] bytes = new byte[1024 * 8];
                                int n;
                                while ((n = fis.read(bytes)) != -1) {
                                    fos.write(bytes, 0, n);
                                }
                            }
                        } catch (Exception e) {
                            Logger.e(e);
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (Exception e) {
                                    Logger.warn(e);
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (Exception e) {
                                    Logger.warn(e);
                                }
                            }
                        }
                    } else if (fromFile.isDirectory()) {
                        if (!toFile.exists()) {
                            toFile.mkdir();
                        }
                        String[] files = fromFile.list();
                        for (int i = 0; i < files.length; i++) {
                            // Child paths are built by joining with "/", so the source and
                            // destination trees keep the same relative names.
                            String temp1 = fromPath + "/" + files[i];
                            String temp2 = toPath + "/" + files[i];
                            copyWithFilter(temp1, temp2, rule);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the whole tree with no display rule, skipping only destination files that already
     * exist.
     */
    public static void copyPath(String fromPath, String toPath) {
        copyWithFilter(fromPath, toPath, null);
    }

    /**
     * Returns false if the source cannot be opened or any I/O step fails. The input stream is
     * closed here in both cases.
     */
    public static boolean copyFile(File fromFile, File toFile) {
        try {
            InputStream in = new FileInputStream(fromFile);
            try {
                return writeStreamToFile(in, toFile);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes any existing output first, then copies until read reports a negative count; a read
     * of zero bytes just loops again. The input stream is left open for the caller. The result is
     * true only if every write and the close succeed.
     */
    public static boolean writeStreamToFile(InputStream in, File outputFile) {
        try {
            if (outputFile.exists()) {
                outputFile.delete();
            }
            OutputStream out = new FileOutputStream(outputFile);
            try {
                byte[] buffer = new byte[4096];
                int n = 0;
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds newline-separated key=value lines with no trailing newline; a null setting gives "".
     * Any kind other than 1 is written as type 2 with a colour. applyScheme reads the first two
     * lines by fixed offsets, so backgroundType must stay first and the image path or colour
     * second.
     */
    public static String schemeToString(ReadSettingSnapshot setting) {
        StringBuffer stringBuffer = new StringBuffer();
        if (setting != null) {
            stringBuffer.append("backgroundType=");
            if (setting.getKind() == 1) {
                stringBuffer.append(1);
                stringBuffer.append("\n");
                stringBuffer.append("backgroundImagePath=");
                stringBuffer.append(setting.getImagePath());
                stringBuffer.append("\n");
            } else {
                stringBuffer.append(2);
                stringBuffer.append("\n");
                stringBuffer.append("backgroundColor=");
                stringBuffer.append(setting.getBackgroundColor());
                stringBuffer.append("\n");
            }

            stringBuffer.append("textColor=");
            stringBuffer.append(setting.getTextColor());
            stringBuffer.append("\n");
            stringBuffer.append("textSize=");
            stringBuffer.append(setting.getFontSize());
            stringBuffer.append("\n");
            stringBuffer.append("styleIndex=");
            stringBuffer.append(setting.getLineSpacing());
            stringBuffer.append("\n");
            stringBuffer.append("hSpacing=");
            stringBuffer.append(setting.getPaddingTop());
            stringBuffer.append("\n");
            stringBuffer.append("vSpacing=");
            stringBuffer.append(setting.getPaddingBottom());
            stringBuffer.append("\n");
            stringBuffer.append("boldFlag=");
            stringBuffer.append(setting.getFontPath());
            stringBuffer.append("\n");
            stringBuffer.append("underLineFlag=");
            stringBuffer.append(setting.getWallpaperPath());
            stringBuffer.append("\n");
            stringBuffer.append("italicFlag=");
            stringBuffer.append(setting.getTypefacePath());
            stringBuffer.append("\n");
            stringBuffer.append("createtime=");
            stringBuffer.append(System.currentTimeMillis());
            stringBuffer.append("\n");
            // getPoints and getMargins must each hold at least two elements, or these lookups
            // throw.
            stringBuffer.append("pointX=");
            stringBuffer.append(setting.getPoints()[0].x);
            stringBuffer.append("\n");
            stringBuffer.append("pointY=");
            stringBuffer.append(setting.getPoints()[0].y);
            stringBuffer.append("\n");
            stringBuffer.append("secendPointX=");
            stringBuffer.append(setting.getPoints()[1].x);
            stringBuffer.append("\n");
            stringBuffer.append("secendPointY=");
            stringBuffer.append(setting.getPoints()[1].y);
            stringBuffer.append("\n");
            stringBuffer.append("tansPercent=");
            stringBuffer.append(setting.getMargins()[0]);
            stringBuffer.append("\n");
            stringBuffer.append("secendTansPercent=");
            stringBuffer.append(setting.getMargins()[1]);
        }
        return stringBuffer.toString();
    }

    /**
     * Saves the snapshots from the last index to the first, skipping any whose scheme file already
     * exists. A null array throws, while null elements are ignored.
     */
    public static void saveSchemes(ReadSettingSnapshot[] setting) {
        for (int i = setting.length - 1; i > -1; i--) {
            saveSchemeIfMissing(setting[i]);
        }
    }

    /**
     * Synchronized on the class, so two callers cannot both pass the existence check and write the
     * same scheme. An existing scheme file is never overwritten.
     */
    public static synchronized void saveSchemeIfMissing(ReadSettingSnapshot setting) {
        if (setting != null) {
            String file = "SettingScheme/" + setting.getName();
            String scheme = StoragePaths.findExistingFile(file + "/scheme.ini");
            if (scheme == null) {
                String str = StoragePaths.resolvePath(file + "/scheme.ini");
                File localFile = new File(str);
                localFile.getParentFile().mkdirs();
                writeStringToFile(schemeToString(setting), localFile);
            }
        }
    }

    public static void copyAssetFile(Context context, String from, String to)
            throws IOException {
        AppUtils.copyFile(context, from, to);
    }

    /**
     * Each path is first removed from BookshelfManager. A file then loses its Md5Util record and
     * is deleted. A directory has its children deleted depth-first, so it is empty when its own
     * record is removed and it is deleted. The result reflects only this file's delete; failed
     * children are ignored. A path that does not exist returns false.
     */
    public static boolean deleteRecursively(File file) {
        boolean result = false;
        if (file != null) {
            String path = file.getAbsolutePath();
            BookshelfManager.removeBook(path);
            if (file.isFile()) {
                Md5Util.removeRecord(ApplicationInit.appContext, file);
                result = file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                Md5Util.removeRecord(ApplicationInit.appContext, file);
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * For a directory, the children the filter accepts are processed recursively, and the result
     * is the last child's outcome. The directory itself is deleted only when no child matched and
     * the filter accepts it. For example, with a directory holding a.tmp and b.txt and a filter
     * accepting .tmp files and directories, a.tmp is deleted and the directory stays.
     */
    public static boolean deleteMatching(File file, FileFilter fileFilter) {
        boolean result = false;
        if (file != null) {
            if (file.isDirectory()) {
                File[] files = file.listFiles(fileFilter);
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        result = deleteMatching(f, fileFilter);
                    }
                } else if (fileFilter.accept(file)) {
                    result = file.delete();
                }
            } else if (file.isFile()) {
                if (fileFilter.accept(file)) {
                    result = file.delete();
                }
            }
        }
        return result;
    }

    /**
     * Same as listFilesFiltered without the bookshelf-name filter.
     */
    public static File[] listFilesRecursive(File file, FileFilter fileFilter, boolean recursive) {
        return listFilesFiltered(file, fileFilter, recursive, false);
    }

    /**
     * Never returns null; a missing file or a failed listing gives an empty array. recursive takes
     * precedence over bookshelfFilter. A recursive walk returns only non-directory entries from
     * directories the filter accepts. A non-recursive call returns direct children, directories
     * included.
     */
    public static File[] listFilesFiltered(File file, FileFilter fileFilter, boolean recursive, boolean bookshelfFilter) {
        File[] listFiles;
        if (file == null || !file.exists()) {
            listFiles = new File[0];
        } else if (recursive) {
            searching = true;
            List<File> fileList = new ArrayList<File>();
            collectFiles(fileList, file, fileFilter);
            listFiles = new File[fileList.size()];
            fileList.toArray(listFiles);
        } else if (bookshelfFilter) {
            File[] rawFiles;
            if (fileFilter == null) {
                rawFiles = file.listFiles();
            } else {
                rawFiles = file.listFiles(fileFilter);
            }

            if (rawFiles != null) {
                List<File> fileList = new ArrayList<File>();
                for (int i = 0; i < rawFiles.length; i++) {
                    // Drops children whose names match an entry of R.array.bookShelfFilter,
                    // ignoring case.
                    if (!isShelfFilteredName(rawFiles[i])) {
                        fileList.add(rawFiles[i]);
                    }
                }
                listFiles = new File[fileList.size()];
                fileList.toArray(listFiles);
            } else {
                listFiles = null;
            }
        } else if (fileFilter == null) {
            listFiles = file.listFiles();
        } else {
            listFiles = file.listFiles(fileFilter);
        }
        if (listFiles == null) {
            listFiles = new File[0];
        }
        return listFiles;
    }

    /**
     * Reloads the name array from resources on each call. A null or nonexistent file returns
     * false.
     */
    public static boolean isShelfFilteredName(File file) {

        if (file == null || !file.exists()) {
            return false;
        } else {
            String fileName = file.getName();
            String[] filteredFileNames = ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfFilter);
            for (int i = 0; i < filteredFileNames.length; i++) {
                if (fileName.equalsIgnoreCase(filteredFileNames[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works like listFilesFiltered without the bookshelf option. In recursive mode,
     * collectFilesExcluding stops descending at the excluded prefixes.
     */
    public static File[] listFilesExcluding(File file, FileFilter fileFilter, boolean recursive, String[] paths) {
        File[] listFiles;
        if (file == null || !file.exists()) {
            listFiles = new File[0];
        } else if (recursive) {
            searching = true;
            List<File> fileList = new ArrayList<File>();
            collectFilesExcluding(fileList, file, fileFilter, paths);
            listFiles = new File[fileList.size()];
            fileList.toArray(listFiles);
        } else if (fileFilter == null) {
            listFiles = file.listFiles();
        } else {
            listFiles = file.listFiles(fileFilter);
        }
        if (listFiles == null) {
            listFiles = new File[0];
        }
        return listFiles;
    }

    /**
     * The filter is applied to children, not to the starting file. Empty directories and
     * directories whose listing fails contribute nothing.
     */
    private static void collectFiles(List<File> fileList, File file, FileFilter fileFilter) {
        if (file != null && searching) {
            if (file.isDirectory()) {
                File[] listFiles;
                if (fileFilter == null) {
                    listFiles = file.listFiles();
                } else {
                    listFiles = file.listFiles(fileFilter);
                }
                if (listFiles != null && listFiles.length > 0) {
                    for (File f : listFiles) {
                        collectFiles(fileList, f, fileFilter);
                    }
                }
            } else {
                fileList.add(file);
            }
        }
    }

    private static void collectFilesExcluding(List<File> fileList, File file, FileFilter fileFilter, String[] paths) {
        if (file != null && searching) {
            // Directories under one of the excluded paths are added as-is instead of descended into
            boolean flag = true;
            for (int i = 0; i < paths.length; i++) {
                // The prefix test is a plain case-insensitive startsWith on the absolute path. An
                // entry "Books" therefore also matches a sibling named "Books2". paths must be
                // non-null, and it is checked at every level, the starting file included.
                if (file.getAbsolutePath().toLowerCase(Locale.getDefault())
                        .startsWith(
                                (StoragePaths.getPackageName() + "/" + paths[i]).toLowerCase(Locale.getDefault()))) {
                    flag = false;
                    break;
                }
            }
            if (!file.isDirectory() || !flag) {
                fileList.add(file);
                return;
            }
            File[] listFiles;
            if (fileFilter == null) {
                listFiles = file.listFiles();
            } else {
                listFiles = file.listFiles(fileFilter);
            }
            if (listFiles != null && listFiles.length > 0) {
                for (File f : listFiles) {
                    collectFilesExcluding(fileList, f, fileFilter, paths);
                }
            }
        }
    }

    /**
     * Makes any recursive listing in progress return early. The next listing resets the flag, so
     * this has no lasting effect.
     */
    public static void stopSearching() {
        searching = false;
    }

    public static boolean isSearching() {
        return searching;
    }

    /**
     * Adds the lengths of files the filter accepts. A directory must itself be accepted to be
     * descended. Its children are listed unfiltered and each is tested when the recursion reaches
     * it. accept must be non-null whenever file is.
     */
    public static long computeSize(File file, FileFilter accept) {
        long length = 0;
        if (file != null) {
            if (file.isFile() && accept.accept(file)) {
                length += file.length();
            }
            if (file.isDirectory() && accept.accept(file)) {
                File[] fs = file.listFiles();
                if (fs != null) {
                    for (int i = 0; i < fs.length; i++) {
                        length += computeSize(fs[i], accept);
                    }
                }
            }
        }
        return length;
    }

    /**
     * Uses binary units with one decimal in the default locale. For example, 1536 gives "1.5 KB",
     * 1048576 gives "1.0 MB", and 100 gives "0.1 KB", since anything under 1 MB is shown in KB.
     */
    public static String formatSize(long size) {
        if (size < 1024 * 1024) {
            float kbsize = (float) size / 1024;
            return String.format(Locale.getDefault(), "%.1f KB", kbsize);
        } else if (size < 1024 * 1024 * 1024) {
            float mbsize = (float) size / (1024 * 1024);
            return String.format(Locale.getDefault(), "%.1f MB", mbsize);
        } else {
            float gbsize = (float) size / (1024 * 1024 * 1024);
            return String.format(Locale.getDefault(), "%.1f GB", gbsize);
        }
    }

    /**
     * Each accepted file or directory is renamed to its absolute path plus the current millisecond
     * count, then the renamed entry is deleted. Directories first have their children handled the
     * same way. The callback gets the original path and the pre-delete length, and only on
     * success. The result covers only this entry, and file and filter must be non-null.
     */
    public static boolean deleteWithCallback(File file, FileFilter fileFilter, CopyCallback callback) {
        boolean result = false;
        if (!deleting) {
            if (file.exists()) {
                if (file.isFile()) {
                    if (fileFilter.accept(file)) {
                        long length = file.length();
                        long day = System.currentTimeMillis();
                        File temp = new File(file.getAbsolutePath() + day);
                        file.renameTo(temp);
                        result = temp.delete();
                        if (result && callback != null) {
                            callback.onProgress(file.getAbsolutePath(), length);
                        }
                    }
                } else if (file.isDirectory()) {
                    if (fileFilter.accept(file)) {
                        File[] files = file.listFiles();
                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                deleteWithCallback(files[i], fileFilter, callback);
                            }
                        }
                        // For a directory, this is File.length of the entry itself, not the total
                        // size of the deleted contents.
                        long length = file.length();
                        long day = System.currentTimeMillis();
                        File temp = new File(file.getAbsolutePath() + day);
                        file.renameTo(temp);
                        result = temp.delete();
                        // A directory whose delete fails is renamed back to its original path. A
                        // file that fails to delete is left under the renamed path.
                        if (!result) {
                            temp.renameTo(file);
                        }
                        if (result && callback != null) {
                            callback.onProgress(file.getAbsolutePath(), length);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Breadth-first walk using dirFileList as a queue. Every entry the filter accepts is added,
     * and each directory is added before its contents. The result lists all direct children first,
     * then each deeper level in turn. Null is returned if the filter rejects the root, the root
     * does not exist, or the root's listing fails. A file root gives a one-element list.
     */
    public static LinkedList<File> listTreeFiles(File file, FileFilter fileFilter) {
        LinkedList<File> files = new LinkedList<File>();
        LinkedList<File> dirFileList = new LinkedList<File>();
        boolean flag = fileFilter.accept(file);
        if (flag) {
            if (file.exists()) {
                if (file.isFile()) {
                    files.add(file);
                    return files;
                } else if (file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    if (listFiles == null) {
                        return null;
                    }
                    for (int i = 0; i < listFiles.length; i++) {
                        if (fileFilter.accept(listFiles[i]) && listFiles[i].exists()) {
                            if (listFiles[i].isFile()) {
                                files.add(listFiles[i]);
                            }
                            if (listFiles[i].isDirectory()) {
                                files.add(listFiles[i]);
                                dirFileList.add(listFiles[i]);
                            }
                        }
                    }
                    while (!dirFileList.isEmpty()) {
                        File dirFile = dirFileList.removeFirst();
                        if (fileFilter.accept(dirFile) && dirFile.exists()) {
                            if (dirFile.isFile()) {
                                files.add(dirFile);
                            }
                            if (dirFile.isDirectory()) {
                                listFiles = dirFile.listFiles();
                                // A nested directory whose listing fails is skipped, while the
                                // rest of the walk continues.
                                if (listFiles != null) {
                                    for (int i = 0; i < listFiles.length; i++) {
                                        if (fileFilter.accept(listFiles[i]) && listFiles[i].exists()) {
                                            if (listFiles[i].isFile()) {
                                                files.add(listFiles[i]);
                                            }
                                            if (listFiles[i].isDirectory()) {
                                                files.add(listFiles[i]);
                                                dirFileList.add(listFiles[i]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return files;
            }
        }
        return null;
    }

    /**
     * Allocates an array of the file's length and fills it with one read call. If opening or
     * reading throws after allocation, the exception is logged and the array is still returned,
     * with unread bytes left as zero. A null file returns null.
     */
    public static byte[] readFileBytes(File file) {
        byte[] buffer = null;
        try {
            buffer = new byte[(int) file.length()];
            InputStream inputStream = new FileInputStream(file);
            try {
                inputStream.read(buffer);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            Logger.debug(e);
        }
        return buffer;
    }
}
