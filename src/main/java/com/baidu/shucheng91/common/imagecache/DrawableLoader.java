/*
 * Loads image drawables for a key, usually a URL, through two caches: a memory map of soft
 * references and files on disk under Images, both keyed by an MD5 of group and key. Each load runs
 * as a LoadTask2 on the shared drawable pool and is tagged with this loader's taskTag. The task
 * calls loadDrawable on a pool thread, then posts message 2220 back to this Handler, which hands
 * the result to the callback on the handler's looper thread. display links this to ViewHolders:
 * the first request for a key opens a pending set and starts one load, and later requests for that
 * key only join the set. cancelAll, clearCache and clearPending tear down running tasks, cached
 * drawables and waiting holders.
 */
package com.baidu.shucheng91.common.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bitmap.SafeBitmapDrawable;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.threadpool.PoolManager;
import com.baidu.shucheng91.common.threadpool.SequenceCounter;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.personal.ViewHolder;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtil;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Future;

public class DrawableLoader extends Handler {
    /**
     * Synchronized because pool threads write here from loadDrawable while other threads read.
     * Soft references let the GC reclaim bitmaps, and a cleared reference reads as a miss.
     */
    private Map<String, SoftReference<Drawable>> drawableCache = Collections.synchronizedMap(new HashMap());
    /**
     * Maps a cache key to the holders waiting on one in-flight load; the key being present means a
     * load is already running. Used from display and from HolderCallback, which runs via
     * handleMessage.
     */
    HashMap<String, HashSet<ViewHolder>> pendingHolders = new HashMap();
    /**
     * When true, clearCache drops the map instead of recycling it, and the null checks on
     * drawableCache then turn cache reads and writes into no-ops.
     */
    private boolean released;
    /**
     * Taken once per loader; every task this loader submits carries it, so cancelAll can cancel
     * them as one group.
     */
    private final int taskTag;
    /**
     * Memoizes source string to MD5, so repeated lookups of the same key skip hashing.
     */
    private Map<String, String> keyCache = Collections.synchronizedMap(new HashMap());

    public DrawableLoader() {
        this.taskTag = SequenceCounter.getInstance().nextSecondary();
        resetState();
    }

    private void resetState() {
        this.released = false;
    }

    /**
     * Asks the pool to cancel every drawable task tagged with this loader's taskTag.
     */
    public void cancelAll() {
        PoolManager.getInstance().cancelDrawable(this.taskTag);
    }

    /**
     * Recycles the bitmaps of all cached drawables and empties the map. The key memo is cleared in
     * both branches.
     */
    public void clearCache() {
        if (!this.released) {
            recycleDrawables(this.drawableCache);
        } else {
            this.drawableCache = null;
        }
        if (this.keyCache != null) {
            this.keyCache.clear();
        }
    }

    /**
     * Entries with a null reference are skipped; a reference already cleared by the GC passes null
     * to recycleDrawable.
     */
    private void recycleDrawables(Map<String, SoftReference<Drawable>> drawableCache2) {
        if (drawableCache2 != null && !drawableCache2.isEmpty()) {
            // Pool threads add to the map meanwhile, so it is held while it is walked.
            synchronized (drawableCache2) {
                for (Map.Entry<String, SoftReference<Drawable>> entry : drawableCache2.entrySet()) {
                    if (!(entry == null || entry.getValue() == null)) {
                        BitmapUtils.recycleDrawable(entry.getValue().get());
                    }
                }
                drawableCache2.clear();
            }
        }
    }

    /**
     * Once the keys are gone, later HolderCallback results find no set to update, and the next
     * display of that key starts a fresh load.
     */
    public void clearPending() {
        if (this.pendingHolders != null && !this.pendingHolders.isEmpty()) {
            this.pendingHolders.clear();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 2220 with a DrawableMessage is handled; LoadTask2 posts exactly that. A null
        // callback, for example after cancellation, drops the result.
        if (msg.what == 2220 && msg.obj != null && (msg.obj instanceof DrawableMessage)) {
            DrawableMessage message = (DrawableMessage) msg.obj;
            if (message.callback != null) {
                message.callback.onDrawableLoaded(message.mode, message.drawable, message.key);
            }
        }
    }

    public Future<Drawable> loadAsync(String group, String key, int maxWidth, DrawableCallback callback) {
        // Mode -1 and priority 1; the Alt variants differ only by passing priority 2.
        return loadAsync(-1, group, key, maxWidth, callback);
    }

    public Future<Drawable> loadAsyncAlt(String group, String key, int maxWidth, DrawableCallback callback) {
        return loadAsyncAlt(-1, group, key, maxWidth, callback);
    }

    public Future<Drawable> loadAsync(int mode, String group, String key, int maxWidth, DrawableCallback callback) {
        return submitLoad(mode, group, key, maxWidth, 1, callback);
    }

    public Future<Drawable> loadAsyncAlt(int mode, String group, String key, int maxWidth, DrawableCallback callback) {
        return submitLoad(mode, group, key, maxWidth, 2, callback);
    }

    public Future<Drawable> submitLoad(int mode, String group, String key, int maxWidth, int priority, DrawableCallback callback) {
        // The returned Future yields whatever loadDrawable produced, including null.
        return PoolManager.getInstance().getDrawablePool().submit(new LoadTask2(this, this.taskTag, priority, callback, mode, group, key, maxWidth));
    }

    /**
     * Blocking lookup meant for pool threads. It tries getCached first, then decodes the cache
     * file, then downloads into a temp file that is renamed to the cache path. After a failed
     * download it passes key straight to AppUtils.loadScaledBitmap. A usable result is cached in
     * memory; otherwise a nonzero resId supplies an uncached fallback. An empty key returns null
     * with no fallback at all.
     */
    public Drawable loadDrawable(int mode, String group, String key, int resId) {
        Drawable drawable = getCached(group, key);
        if (BitmapUtils.isDrawableNullOrRecycled(drawable) && !TextUtils.isEmpty(key)) {
            String cachePath = cachePath(group, key);
            Drawable drawable2 = decodeFile(cachePath);
            if (BitmapUtils.isDrawableNullOrRecycled(drawable2)) {
                // deleteOnExit only marks the file; it stays until the VM exits.
                deleteLater(cachePath);
                // download into a temporary file first, then move it to the cache path
                String temp = cachePath + "." + System.currentTimeMillis() + ".tmp";
                // The timestamp keeps concurrent downloads of one key apart, and readers never see
                // a partial file at the cache path because the file only arrives there by rename.
                File dest = new File(temp);
                ResultMessage resultMessage = DownloadManager.getInstance().downloadFile(key, temp, -1);
                // Status 0 means success; a null result or any other status takes this fallback.
                if (resultMessage == null || resultMessage.getStatus() != 0) {
                    Bitmap bitmap = AppUtils.loadScaledBitmap(key, -1, -1);
                    if (!BitmapUtils.isBitmapNullOrRecycled(bitmap)) {
                        drawable = new SafeBitmapDrawable(bitmap);
                    } else {
                        // drawable2 is null or recycled here, so the result stays unusable.
                        drawable = drawable2;
                    }
                } else if (!dest.exists() || dest.length() <= 0) {
                    drawable = drawable2;
                } else {
                    // Throwable, not just Exception, is caught, so errors raised while building
                    // the drawable also fall back to drawable2.
                    try {
                        dest.renameTo(new File(cachePath));
                        SafeBitmapDrawable drawable3 = new SafeBitmapDrawable(cachePath);
                        drawable = drawable3;
                        // Scales the bitmap for the screen density instead of the default density.
                        drawable3.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                    } catch (Throwable e) {
                        Logger.e(e);
                        drawable = drawable2;
                    }
                }
            } else {
                drawable = drawable2;
            }
            // Stored under the same key getCached reads. When the map is null after release,
            // nothing is cached.
            if (!BitmapUtils.isDrawableNullOrRecycled(drawable) && this.drawableCache != null) {
                this.drawableCache.put(cacheKey(group, key), new SoftReference(drawable));
            } else if (resId != 0) {
                drawable = ApplicationInit.appContext.getResources().getDrawable(resId);
            }
        }
        return drawable;
    }

    /**
     * Returns null for an empty path, a missing file or a zero-length file.
     */
    public Drawable decodeFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            return null;
        }
        return new SafeBitmapDrawable(path);
    }

    public void deleteLater(String path) {
        if (!StringUtil.isEmpty(path)) {
            File file = new File(path);
            if (file != null) {
                file.deleteOnExit();
            }
        }
    }

    public void display(String group, ViewHolder holder) {
        display(group, holder, 0);
    }

    /**
     * Skips holders that already show an image or lack a view or URL. A cache hit is applied at
     * once. On a miss it shows the placeholder when defaultResId > 0, opens a pending set and
     * starts one load.
     */
    public void display(String group, ViewHolder holder, int defaultResId) {
        if (holder != null && this.pendingHolders != null && !holder.isDrawableShowed && holder.imageView != null && !TextUtils.isEmpty(holder.imageUrl)) {
            String cacheKey = cacheKey(group, holder.imageUrl);
            if (!this.pendingHolders.containsKey(cacheKey)) {
                Drawable drawable = getCached(group, holder.imageUrl);
                if (BitmapUtils.isDrawableNullOrRecycled(drawable)) {
                    try {
                        if (defaultResId > 0 && holder != null && holder.imageView != null) {
                            holder.imageView.setImageResource(defaultResId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The set is created before the load starts, so a second display call for this
                    // key during the load only joins it.
                    this.pendingHolders.put(cacheKey, new HashSet());
                    // holder.position travels as the mode value through the task and message back
                    // to the callback.
                    loadAsync(holder.position, group, holder.imageUrl, 0, new HolderCallback(this, group));
                } else {
                    applyDrawable(holder, drawable);
                }
            }
            // On a cache hit no set exists, so the holder is not recorded. On a miss, or while a
            // load is in flight, it joins the set that HolderCallback drains.
            HashSet<ViewHolder> pending = (HashSet) this.pendingHolders.get(cacheKey);
            if (pending != null) {
                pending.add(holder);
            }
        }
    }

    public String cachePath(String group, String key) {
        return cachePath(group, key, false);
    }

    /**
     * Null for an empty key. The file name is the MD5 cache key under Images, resolved by
     * StoragePaths. With includeTimestamp every call yields a different name.
     */
    public String cachePath(String group, String key, boolean includeTimestamp) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return StoragePaths.resolvePath(String.format("Images/%1$s", new Object[]{cacheKey(group, key, includeTimestamp)}));
    }

    public String cacheKey(String group, String key) {
        return cacheKey(group, key, false);
    }

    /**
     * The source is "group_key", or just key when group is empty, with the current millis appended
     * when asked. For example, group "cover" and key "u" hash "cover_u". Any Exception is logged
     * and null is returned. Timestamped sources are memoized too, each as a new entry.
     */
    public String cacheKey(String group, String key, boolean includeTimestamp) {
        String md5First = null;
        try {
            String source = (TextUtils.isEmpty(group) ? "" : group + "_") + key + (includeTimestamp ? Long.valueOf(System.currentTimeMillis()) : "");
            if (this.keyCache != null) {
                md5First = (String) this.keyCache.get(source);
            }
            if (TextUtils.isEmpty(md5First)) {
                md5First = Md5Util.md5(source);
                if (this.keyCache != null) {
                    this.keyCache.put(source, md5First);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return md5First;
    }

    public Drawable getCached(String key) {
        return getCached(null, key);
    }

    /**
     * Memory comes first, then the disk file, which on success is put back into memory. mutate()
     * keeps state changes made by one user from reaching others that share the drawable's constant
     * state. Returns null for an empty key.
     */
    public Drawable getCached(String group, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        SoftReference<Drawable> drawableRef = null;
        String cacheKey = cacheKey(group, key);
        if (this.drawableCache != null) {
            drawableRef = (SoftReference) this.drawableCache.get(cacheKey);
        }
        Drawable drawable = null;
        if (drawableRef != null) {
            Drawable drawable1 = (Drawable) drawableRef.get();
            if (!BitmapUtils.isDrawableNullOrRecycled(drawable1)) {
                drawable = drawable1.mutate();
            }
        }
        if (BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            String diskPath = cachePath(group, key);
            if (new File(diskPath).exists()) {
                try {
                    SafeBitmapDrawable fromDisk = new SafeBitmapDrawable(diskPath);
                    fromDisk.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                    drawable = fromDisk.mutate();
                    if (this.drawableCache != null) {
                        this.drawableCache.put(cacheKey(group, key), new SoftReference(drawable));
                    }
                } catch (Throwable e) {
                    Logger.e(e);
                }
            }
        }
        return drawable;
    }

    /**
     * Type 1001 with a shape scales the bitmap to the shape's size and rounds it, casting the
     * drawable to BitmapDrawable. Setting isDrawableShowed makes later display calls for this
     * holder return early.
     */
    static void applyDrawable(ViewHolder holder, Drawable drawable) {
        if (holder != null && !BitmapUtils.isDrawableNullOrRecycled(drawable) && holder.imageView != null) {
            if (holder.imageType != 1001 || holder.imageShape == null) {
                holder.imageView.setImageDrawable(drawable.mutate());
            } else {
                holder.imageView.setImageBitmap(BitmapUtils.createRoundedBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), holder.imageShape.width, holder.imageShape.height, true), holder.imageShape.width, holder.imageShape.height));
            }
            holder.isDrawableShowed = true;
        }
    }
}
