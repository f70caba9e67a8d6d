/*
 * Prepares the app's storage: it picks a root directory, creates the standard subfolders, and
 * queues slower jobs on a SerialTaskExecutor that starts after a delay. Those jobs remove empty
 * RSS folders, copy the default cover image and install the default font. When asked, it also
 * copies a number of bundled books into the root, registers them on the bookshelf, and copies the
 * extra assets named in the "list" asset. setupDefaults must queue every task before calling
 * start2, because submit throws once the executor has started.
 */
package com.baidu.shucheng91.storage.setup;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookshelf.BookItem;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.ShelfItemFlag;
import com.baidu.shucheng91.browser.filebrowser.FileBrowser;
import com.baidu.shucheng91.file.FileUtils;
import com.baidu.shucheng91.setting.color.FontFolder;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DefaultDataInstaller {

    /**
     * Created anew by each setupDefaults call. Tasks that setupDirectory submits here run only
     * after start2.
     */
    private static SerialTaskExecutor taskExecutor;

    /**
     * Always returns true. When getWritableDir is empty nothing is set up, but the executor is
     * still started and its drainer finds an empty queue.
     */
    public static boolean setupDefaults(boolean copyDefaultBooks, int defaultBookCount) {
        taskExecutor = new SerialTaskExecutor(500L);
        String rootDir = StoragePaths.getWritableDir();
        if (!TextUtils.isEmpty(rootDir)) {
            String path;
            boolean initAllDirectory = true;
            // If the writable dir is the external app dir, that dir is set up here and the
            // internal data dir on a separate thread. Otherwise only the internal data dir is set
            // up.
            if (rootDir.equals(StoragePaths.getExternalAppDir())) {
                initAllDirectory = false;
                path = StoragePaths.getExternalAppDir();
            } else {
                path = StoragePaths.getDataAppDir();
            }
            setupDirectory(path, copyDefaultBooks, defaultBookCount, taskExecutor);
            // When the external directory is used, the internal data directory is prepared in the background too
            if (!initAllDirectory) {
                new Thread(new DefaultBooksTask(copyDefaultBooks, defaultBookCount)).start();
            }
        }
        // Must come after setupDirectory: once started, submit throws RuntimeException, so any
        // task queued later would fail.
        taskExecutor.start2();
        return true;
    }

    /**
     * A null executor makes each queued job start on its own thread at once. Returns true on every
     * path, even after a caught and logged exception, so the result carries no success
     * information.
     */
    static boolean setupDirectory(String rootDir, boolean copyDefaultBooks, int defaultBookCount, SerialTaskExecutor executor) {
        File tempDir;
        if (!TextUtils.isEmpty(rootDir)) {
            // Index 0 is the root itself; the loop below treats indexes 1 and 6, RSS and RssNews,
            // differently from the rest.
            File m_dirs[] = {
                    new File(rootDir),
                    new File(rootDir, "RSS"),
                    new File(rootDir, "download"),
                    new File(rootDir, "temp"),
                    new File(rootDir, "covers"),
                    new File(rootDir, "Images"),
                    new File(rootDir, "RssNews")
            };
            Logger.info("create createFile");
            try {
                File txtDir = new File(rootDir, "TXT");
                // An existing TXT folder with no entries, or one that can't be listed, is removed.
                if (txtDir != null && txtDir.exists() && (txtDir.list() == null || txtDir.list().length <= 0)) {
                    txtDir.delete();
                }
                // If FileBrowser.pandaReaderDir exists, it is renamed onto the root. Favorites and
                // bookshelf data are then migrated once, guarded by the history_update flag in the
                // "setting" preferences.
                File file = new File(FileBrowser.pandaReaderDir);
                if (file.exists()) {
                    file.renameTo(m_dirs[0]);
                    SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("setting", 0);
                    if (!pref.getBoolean("history_update", false)) {
                        FileUtils.migrateFavoritesAndBookshelf(ApplicationInit.appContext);
                        // commit writes synchronously, so the flag is stored before setup goes on.
                        pref.edit().putBoolean("history_update", true).commit();
                    }
                } else {
                    if (!m_dirs[0].exists()) {
                        m_dirs[0].mkdir();
                    }
                }
                // Starts at 1 because the root was handled above.
                for (int i = 1; i < m_dirs.length; i++) {
                    // The RSS directories are not created, only removed when empty
                    if (i == 1 || i == 6) {
                        tempDir = m_dirs[i];
                        SerialTaskExecutor.execute(executor, new EmptyDirCleaner(tempDir));
                    } else if (!m_dirs[i].exists()) {
                        m_dirs[i].mkdirs();
                    }
                }
                // An existing default.jpg file is deleted so the queued asset copy replaces it. If
                // the delete fails, the file still exists and the copy is not queued.
                File header_file = new File(rootDir, "Images/default.jpg");
                if (header_file.exists() && header_file.isFile()) {
                    header_file.delete();
                }
                if (!header_file.exists() && !TextUtils.isEmpty("TextBackImage/5/image.jpg")) {
                    SerialTaskExecutor.execute(executor, new DefaultCoverCopier(rootDir));
                }
                // The font target is root/FontFolder.fontName/default_font_name.ttf, and the
                // installer is queued only while that file is missing.
                String defaultName = ApplicationInit.appContext.getString(R.string.default_font_name) + ".ttf";
                String filePath = rootDir + File.separator + FontFolder.fontName + File.separator + defaultName;
                File file2 = new File(filePath);
                if (!file2.exists()) {
                    SerialTaskExecutor.execute(executor, new FontInstaller(rootDir, filePath));
                }

                // The three resource arrays are walked in step up to the shortest one. Only the
                // first defaultBookCount entries are copied, and each only if root/name doesn't
                // exist yet.
                if (copyDefaultBooks) {
                    String[] defaultBooksResPath = ApplicationInit.appContext.getResources().getStringArray(
                            R.array.default_books_filename);
                    String[] defaultBooksName = ApplicationInit.appContext.getResources().getStringArray(
                            R.array.default_books_name);
                    String[] defaultBooksTag = ApplicationInit.appContext.getResources().getStringArray(R.array.default_books_tag);
                    long modifyTime = System.currentTimeMillis();
                    ArrayList<BookItem> cachedItems = new ArrayList<BookItem>();
                    for (int i = 0; i < defaultBooksResPath.length
                            && i < defaultBooksName.length && i < defaultBooksTag.length; i++) {
                        // file is reassigned here to the book's target, reusing the variable from
                        // the pandaReaderDir check.
                        if (i < defaultBookCount && !(file = new File(rootDir,
                                defaultBooksName[i])).exists()) {
                            FileUtils.copyAssetFile(ApplicationInit.appContext, defaultBooksResPath[i],
                                    rootDir + File.separator + defaultBooksName[i]);
                            // The displayed title is the tag up to its first underscore.
                            String title = stripTagSuffix(defaultBooksTag[i]);
                            BookshelfManager.updateTitle(file, title, false, true);
                            BookItem item = new BookItem(file.getAbsolutePath());
                            // modifyTime drops by 1 ms per copied book, so each book gets a
                            // distinct time in array order: starting at T, three copied books get
                            // T, T-1 and T-2.
                            item.modifiedTime = modifyTime--;
                            item.state = ShelfItemFlag.NONE;
                            item.title = title;
                            cachedItems.add(item);
                        }
                    }
                    // The whole batch is saved first; then each book's state is applied by path.
                    BookshelfManager.saveBatch(cachedItems);
                    for (BookItem item : cachedItems) {
                        BookshelfManager.setState(item.path, item.state);
                    }
                    BookshelfManager.setItemInit(2);
                    cachedItems.clear();
                    Logger.e("copyDefaultBookTempInfo begin ..");
                    // Runs only when default books are requested, after the bookshelf entries are
                    // written.
                    copyAssetList(ApplicationInit.appContext.getAssets());
                    Logger.e("copyDefaultBookTempInfo end ..");
                }

                // Deletes the scheme folder named by the default-scheme label if it exists;
                // otherwise it deletes SettingScheme/default if that exists. At most one of the
                // two is removed per call.
                String schemeName = ApplicationInit.appContext.getString(R.string.otherSetting_label_defaultScheme);
                tempDir = new File(rootDir, "SettingScheme/" + schemeName);
                File defaultScheme = new File(rootDir, "SettingScheme/default");
                if (tempDir.exists()) {
                    FileUtils.deleteRecursively(tempDir);
                    return true;
                } else if (defaultScheme.exists()) {
                    FileUtils.deleteRecursively(defaultScheme);
                    return true;
                }
            } catch (Exception e) {
                // An exception skips the remaining steps, but tasks already queued still run.
                Logger.e(e);
            }
        }
        return true;
    }

    /**
     * True when findExistingFile gives an empty path or a path that doesn't exist on disk.
     */
    public static boolean isCoverDirMissing() {
        String coversDir = StoragePaths.findExistingFile("covers");
        if (TextUtils.isEmpty(coversDir) || !new File(coversDir).exists()) {
            return true;
        }
        return false;
    }

    // The asset "list" holds line pairs: a source asset entry (prefix "0" plus one separator char) and its target path
    public static void copyAssetList(AssetManager assetManager) {
        InputStream is;
        FileOutputStream fos;
        // One 24 KB buffer is reused for every file copied in this pass.
        final int SIZE = 24*1024;
        byte[] buffer = new byte[SIZE];
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open("list")));
            while (true) {
                String line1 = reader.readLine();
                if (line1 == null) {
                    break;
                }
                // If the file has an odd number of lines, the last unpaired line is ignored
                // because line2 is null.
                String line2 = reader.readLine();
                // A pair whose first line doesn't start with "0" is skipped together with its
                // target line.
                if (!(line1 == null || line2 == null || !line1.startsWith("0"))) {
                    File target = new File(StoragePaths.resolvePath(line2));
                    // Existing targets are never overwritten, so repeated runs copy only what is
                    // missing. The source asset is line1 without its first two characters, opened
                    // with mode 3, AssetManager.ACCESS_BUFFER.
                    if (!target.exists()) {
                        target.getParentFile().mkdirs();
                        is = assetManager.open(line1.substring(2), 3);
                        fos = null;
                        try {
                            fos = new FileOutputStream(target);
                            while (true) {
                                final int readLen = is.read(buffer);
                                if (readLen == -1) {
                                    break;
                                }
                                fos.write(buffer, 0, readLen);
                            }
                            is.close();
                        } catch (Exception e) {
                            // A failure while writing one file is printed, and the loop moves on
                            // to the next pair.
                            e.printStackTrace();
                        } finally {
                            // fos stays null if the FileOutputStream could not be created, so
                            // there is nothing to flush or close.
                            if (fos != null) {
                                fos.flush();
                                fos.close();
                            }
                        }
                    }
                }
            }
            reader.close();
        } catch (Exception e2) {
            // A failure to open or read "list", or to open a source asset, ends the whole pass.
            e2.printStackTrace();
        }
    }

    /**
     * Returns the part before the first underscore, so "Title_x" gives "Title". A tag that is null
     * or empty, has no underscore, or starts with one is returned unchanged.
     */
    private static String stripTagSuffix(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            int index = tag.indexOf("_");
            if (index > 0) {
                return tag.substring(0, index);
            }
        }
        return tag;
    }
}
