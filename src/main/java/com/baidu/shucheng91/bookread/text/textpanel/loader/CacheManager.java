/*
 * Keeps book cache entries in a map in memory and as Java-serialized files under
 * /download/backup/cachePDH/, one per key, named by hasher.hashStringData of the key plus "_1".
 * getEntry reads memory first and falls back to disk, putEntry writes to both, and openBook makes
 * one key current, drops the page data of the other entries and discards the cache when its page
 * index differs from the one requested. The single instance lives in CacheManagerHolder.
 */
package com.baidu.shucheng91.bookread.text.textpanel.loader;

import android.text.TextUtils;

import com.baidu.shucheng91.bookread.text.textpanel.page.Page;
import com.baidu.shucheng91.file.FileUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.a.Md5Hasher;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class CacheManager {
    private String currentKey;
    private HashMap<String, CacheEntry> entries = new HashMap<>();
    private Md5Hasher hasher = new Md5Hasher();

    CacheManager() {
    }

    /**
     * Returns the shared instance; the constructor is package-private.
     */
    public static CacheManager getInstance() {
        return CacheManagerHolder.instance;
    }

    /**
     * With load set, an entry lacking info or page data is replaced by the disk copy; if none can
     * be read the result is null, though the map keeps the old entry. A loaded entry goes back
     * into the map under id.
     */
    public CacheEntry getEntry(String id, boolean load) {
        CacheEntry entry = this.entries.get(id);
        if (entry == null || (load && (entry.getInfo() == null || entry.getInfo().getPageData() == null))) {
            entry = loadFromDisk(id);
            if (entry != null) {
                this.entries.put(id, entry);
            }
        }
        return entry;
    }

    public CacheEntry getCurrentEntry() {
        if (TextUtils.isEmpty(this.currentKey)) {
            return null;
        }
        return this.entries.get(this.currentKey);
    }

    /**
     * Example: a cached page index of 3 opened with page 5 deletes the cache file and maps the key
     * to null, so a later getEntry goes to disk and finds nothing.
     */
    public void openBook(String id, int page) {
        this.currentKey = id;
        releaseOthers(this.currentKey);
        CacheEntry entry = getEntry(this.currentKey, true);
        if (entry != null && entry.getInfo().getPageIndex() != page) {
            clearCurrent();
        }
    }

    /**
     * Entries without page data are ignored; the map key is getTitle(), so lookups must use the
     * same title, or the name when the title is empty.
     */
    public void putEntry(CacheEntry entry) {
        if (entry != null && entry.getInfo() != null && entry.getInfo().getPageData() != null) {
            this.entries.put(entry.getTitle(), entry);
            saveToDisk(entry);
        }
    }

    private void saveToDisk(CacheEntry entry) {
        Logger.e("save cache begin ");
        if (entry != null && !TextUtils.isEmpty(entry.getTitle())) {
            if (TextUtils.isEmpty(getCacheFile(entry.getTitle()))) {
                Logger.e("saveToCache error");
                return;
            }
            // An old file is deleted first; otherwise the parent directories are created for a
            // first save.
            File file = new File(getCacheFile(entry.getTitle()));
            if (file.exists()) {
                file.delete();
            } else {
                file.getParentFile().mkdirs();
            }
            try {
                ObjectOutputStream os = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                os.writeObject(entry);
                os.flush();
                os.close();
            } catch (Exception e) {
                Logger.e(e);
                file.deleteOnExit();
            }
        }
        Logger.e("save cache end   ");
    }

    /**
     * Returns null when the key is empty, no file exists or the file cannot be read; an unreadable
     * file is marked for deletion at exit.
     */
    private CacheEntry loadFromDisk(String id) {
        CacheEntry entry = null;
        String tmp = getCacheFile(id);
        if (!TextUtils.isEmpty(tmp)) {
            File file = new File(tmp);
            if (file != null && file.exists()) {
                try {
                    ObjectInputStream is = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
                    entry = (CacheEntry) is.readObject();
                    is.close();
                } catch (Exception e) {
                    file.deleteOnExit();
                }
                Logger.e("get cache !!! ");
            }
        }
        return entry;
    }

    // Drops the page data of every entry except the one being kept.
    private void releaseOthers(String retain) {
        // If retain has no entry, every entry loses its page data; entries stay in the map, so
        // getEntry(id, true) reloads them from disk later.
        CacheEntry retainEntry = this.entries.get(retain);
        for (CacheEntry entry : this.entries.values()) {
            if (entry != null && !entry.equals(retainEntry) && entry.getInfo() != null) {
                entry.getInfo().setPageData((Page) null);
            }
        }
    }

    /**
     * Deletes the whole cache directory; the in-memory map is left as it is.
     */
    public void clearBackup() {
        FileUtils.deleteRecursively(new File(StoragePaths.resolvePath("/download/backup/cachePDH/")));
    }

    /**
     * Deletes the current key's file and keeps the key mapped to null, which getEntry treats as a
     * missing entry.
     */
    public void clearCurrent() {
        removeEntry(this.currentKey);
        this.entries.put(this.currentKey, null);
    }

    public void removeEntry(String id) {
        String tmp = getCacheFile(id);
        if (!TextUtils.isEmpty(tmp)) {
            File file = new File(tmp);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * An empty key gives an empty path, which each caller here checks and skips.
     */
    private String getCacheFile(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        String tmp = this.hasher.hashStringData(id) + "_1";
        return StoragePaths.resolvePath("/download/backup/cachePDH/" + tmp);
    }
}
