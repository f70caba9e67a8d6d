/*
 * Resolves bookshelf covers: it looks up a per-file cover record in a database helper, falls back
 * to bundled default drawables, and keeps decoded covers as raw pixel dumps in a cover directory
 * whose names come from Md5Util. Book covers are decoded from an image path, scaled to the default
 * cover's size and written with writeBitmap; loadCover reads them back through readBitmap and an
 * in-memory bitmap cache. Folder covers are drawn as up to four children in a 2×2 grid on a
 * default-sized canvas and saved under a name hashed from those children, so a changed child gives
 * a new file. The pixel scratch buffers are shared by reads and writes and guarded by this
 * instance's lock, and cachedFileNames is a lazily loaded listing of the cover directory that
 * saves reset.
 */
package com.baidu.shucheng91.bookshelf;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.shelf.cover.BookShelfLoader;
import com.baidu.shucheng.view.cache.BitmapMemoryCache;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class BookCoverCache {

    /**
     * Returns the instance held in CoverCacheHolder's static field, created when that class is
     * first loaded.
     */
    public static final BookCoverCache getInstance() {
        return CoverCacheHolder.instance;
    }

    /**
     * Package-private so instances come from CoverCacheHolder; the helper is bound to
     * ApplicationInit.appContext, which must already be set when the holder class loads.
     */
    BookCoverCache() {
        store = new BookShelfCoversDbHelper(ApplicationInit.appContext);
    }

    /**
     * Returns -1 for a null path, a missing record, or a record whose type is not 2; for type 2
     * the stored value is parsed as an int and kept only in the range 0 to 5, so "3" gives 3 and
     * "7" gives -1. A non-numeric type-2 value makes Integer.parseInt throw NumberFormatException
     * out of this method.
     */
    public int parseCoverType(String filePath) {
        int type = -1;
        if (filePath == null) {
            return type;
        }
        CoverSpec spec = new CoverSpec();
        boolean isCached = store.findCached(filePath, spec);
        if (isCached && spec != null && spec.type == 2) {
            if (spec.type == 1) {
                type = 0;
            } else if (spec.type == 2) {
                type = Integer.parseInt(spec.value);
                if (type <= -1 || type > 5) {
                    type = -1;
                }
            }
        }
        return type;
    }

    /**
     * Same record lookup as parseCoverType, turned into a drawable: a value from 0 to 5 goes to
     * getDefaultDrawable, and every other case gets the shared default cover. getDefaultDrawable
     * maps only 0, so values 1 to 5 come back as null.
     */
    public Drawable getCoverDrawable(String filePath) {
        Drawable drawable = null;
        if (filePath == null) {
            return getDefaultCover();
        }
        CoverSpec spec = new CoverSpec();
        boolean isCached = store.findCached(filePath, spec);
        if (isCached && spec != null && spec.type == 2) {
            if (spec.type == 1) {
                drawable = getDefaultCover();
            } else if (spec.type == 2) {
                int type = Integer.parseInt(spec.value);
                if (type <= -1 || type > 5) {
                    drawable = getDefaultCover();
                } else {
                    drawable = getDefaultDrawable(type);
                }
            }
        } else {
            drawable = getDefaultCover();
        }
        return drawable;
    }

    /**
     * Loaded once from resources and reused, so callers share one Drawable object; its bitmap also
     * fixes the default cover width and height.
     */
    public final Drawable getDefaultCover() {
        if (defaultCover == null) {
            defaultCover = ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover);
        }
        return defaultCover;
    }

    /**
     * Only level 0 is mapped, to the same resource as the default cover but as a freshly loaded
     * drawable; any other value returns null.
     */
    public Drawable getDefaultDrawable(int classifyL1) {
        Drawable drawable = null;
        switch (classifyL1) {
            case 0:
                drawable = ApplicationInit.appContext.getResources().getDrawable(R.drawable.shelf_default_cover);
                break;
        }
        return drawable;
    }

    /**
     * Source of per-file cover records, filled into a CoverSpec through findCached.
     */
    private BookShelfCoversDbHelper store = null;
    private Drawable defaultCover = null;
    private Drawable folderCover = null;
    /**
     * Zero means not yet measured; getDefaultWidth and getDefaultHeight fill both from the default
     * cover bitmap on first call.
     */
    private int defaultWidth = 0;
    private int defaultHeight = 0;
    /**
     * Zero until getFolderWidth or getFolderHeight measures the folder cover bitmap.
     */
    private int folderWidth;
    private int folderHeight;

    /**
     * True when no record exists or its type is neither 1 nor 2; callers take true as the signal
     * to use the pixel cache file instead of a database spec.
     */
    public boolean isCoverSpecInvalid(String filePath) {
        CoverSpec spec = new CoverSpec();
        boolean isCached = store.findCached(filePath, spec);
        if (!isCached || spec == null || (spec.type != 2 && spec.type != 1)) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to Md5Util.isCoverSupported; cacheSubCovers uses it to limit pre-building to the
     * paths it accepts.
     */
    public final boolean isValidCachePath(final String filePath) {
        return Md5Util.isCoverSupported(filePath);
    }

    /**
     * Checks only that the pixel cache file for the path exists, not that it is readable or
     * complete.
     */
    public boolean hasCoverFile(String filePath) {
        String cachePath = Md5Util.getCoverFilePath(filePath);
        File cacheFile = new File(cachePath);
        return cacheFile != null && cacheFile.exists();
    }

    /**
     * With create set, a missing cache file is first built through createCoverIfAbsent and then
     * read; without it, a missing file returns null at once. If the build fails the file is still
     * absent, so the second existence check skips loading and null is returned.
     */
    public Bitmap loadCachedCover(String filePath, boolean create) {
        Bitmap cover = null;
        String cachePath = Md5Util.getCoverFilePath(filePath);
        File cacheFile = new File(cachePath);
        if (cacheFile == null || !cacheFile.exists()) {
            if (create) {
                createCoverIfAbsent(filePath);
            } else {
                return null;
            }
        }

        if (cacheFile != null && cacheFile.exists()) {
            cover = loadCover(cacheFile);
        }
        return cover;
    }

    /**
     * Prefers the pixel-cache cover when no database spec applies, then BookShelfLoader's bitmap,
     * and rescales to exactly width×height. If scaling runs out of memory the error is logged and
     * the unscaled bitmap is returned, so callers can get another size than asked.
     */
    public Bitmap getScaledCover(String filePath, int width, int height) {
        Bitmap cover = null;
        if (filePath != null && isCoverSpecInvalid(filePath)) {
            cover = loadCachedCover(filePath, true);
        }

        if (cover == null) {
            cover = BookShelfLoader.getCoverBitmap(filePath);
        }

        if (cover.getWidth() != width || cover.getHeight() != height) {
            try {
                Logger.e("Bitmap.createScaledBitmap old width " + cover.getWidth() + " old height " + cover.getHeight() + "new width " + width + " new height " + height);
                cover = Bitmap.createScaledBitmap(cover, width, height, true);
            } catch (OutOfMemoryError e) {
                Logger.e(e);
            }
        }

        return cover;
    }

    /**
     * Same lookup as getScaledCover without the fallback: false only when a cached cover could be
     * loaded or built. A null path, or a path with a type 1 or 2 record, is reported as missing
     * because no load is attempted.
     */
    public boolean isCoverMissing(String filePath) {
        Bitmap cover = null;
        if (filePath != null && isCoverSpecInvalid(filePath)) {
            cover = loadCachedCover(filePath, true);
        }

        if (cover == null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the cache file already exists or a decoded bitmap was handed to saveCover.
     * Decoding gives null for a missing image path or an undecodable file, which returns false;
     * exceptions thrown while decoding are logged and also return false.
     */
    public boolean createCoverIfAbsent(String filePath) {
        if (!hasCoverFile(filePath)) {
            try {
                Bitmap coverBitmap = decodeCover(filePath);
                if (coverBitmap != null) {
                    saveCover(filePath, coverBitmap);
                    return true;
                }

            } catch (Exception e) {
                Logger.e(e);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * RGB_565 takes two bytes per pixel instead of four; the result is then rescaled to the
     * default cover size unless it already matches, so saved covers share one size, e.g. a 300×400
     * image becomes getDefaultWidth()×getDefaultHeight().
     */
    public Bitmap decodeCover(String filePath) {
        Bitmap b = null;
        String coverPath = Md5Util.getCoverImagePath(filePath);
        if (coverPath != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inJustDecodeBounds = false;

            b = BitmapFactory.decodeFile(coverPath, opts);
            if (b == null) {
                Logger.e(" null error " + coverPath);
            } else if (b.getWidth() != getDefaultWidth() || b.getHeight() != getDefaultHeight()) {
                b = Bitmap.createScaledBitmap(b, getDefaultWidth(), getDefaultHeight(), true);
            }
        }
        return b;
    }

    /**
     * Writes to the Md5Util cover file path for the book and then recycles the bitmap, so the
     * caller must not use it afterwards. Clearing cachedFileNames makes the next prefix search
     * re-list the cover directory.
     */
    public void saveCover(String filePath, Bitmap bitmap) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            String path = Md5Util.getCoverFilePath(filePath);
            FileOutputStream fos = new FileOutputStream(new File(path));
            DataOutputStream dos = new DataOutputStream(fos);
            writeBitmap(bitmap, dos);
            dos.close();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            cachedFileNames = null;
            return;
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    /**
     * Unlike saveCover, writes to the given path itself and leaves the bitmap usable, because
     * buildFolderCover returns the same bitmap after saving it.
     */
    public void saveCoverAt(String filePath, Bitmap bitmap) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(new File(filePath));
            DataOutputStream dos = new DataOutputStream(fos);
            writeBitmap(bitmap, dos);
            dos.close();
            return;
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    /**
     * The first call measures both default dimensions from the default cover's bitmap; the cast
     * requires that drawable to be a BitmapDrawable.
     */
    public int getDefaultHeight() {
        if (defaultHeight == 0) {
            BitmapDrawable dw = (BitmapDrawable) getDefaultCover();
            defaultWidth = dw.getBitmap().getWidth();
            defaultHeight = dw.getBitmap().getHeight();
        }
        return defaultHeight;
    }

    /**
     * Same lazy measuring as getDefaultHeight, applied to the folder cover drawable; both folder
     * fields are filled at once.
     */
    public int getFolderWidth() {
        if (folderWidth == 0) {
            BitmapDrawable dw = (BitmapDrawable) getFolderCover();
            folderWidth = dw.getBitmap().getWidth();
            folderHeight = dw.getBitmap().getHeight();
        }
        return folderWidth;
    }

    public int getFolderHeight() {
        if (folderHeight == 0) {
            BitmapDrawable dw = (BitmapDrawable) getFolderCover();
            folderWidth = dw.getBitmap().getWidth();
            folderHeight = dw.getBitmap().getHeight();
        }
        return folderHeight;
    }

    public Drawable getFolderCover() {
        if (folderCover == null) {
            folderCover = ApplicationInit.appContext.getResources().getDrawable(R.drawable.cover_background_min_folder);
        }
        return folderCover;
    }

    public int getDefaultWidth() {
        if (defaultWidth == 0) {
            BitmapDrawable dw = (BitmapDrawable) getDefaultCover();
            defaultWidth = dw.getBitmap().getWidth();
            defaultHeight = dw.getBitmap().getHeight();
        }
        return defaultWidth;
    }

    /**
     * Pre-builds pixel cache files for those of the first four children that are plain files with
     * no type 1 or 2 record and an accepted path, so the folder drawing can load them. An empty
     * child list does nothing.
     */
    private void cacheSubCovers(File parent, ArrayList<File> children) {
        if (children == null) {
            children = Md5Util.listFiles(parent);
        }
        if (children.size() == 0) {
            return;
        }

        for (int i = 0; i < children.size() && i < 4; i++) {
            File f = children.get(i);
            if (!f.isFile()) {
                continue;
            }
            if (isCoverSpecInvalid(f.getAbsolutePath()) && isValidCachePath(f.getAbsolutePath())) {
                createCoverIfAbsent(f.getAbsolutePath());
            }
        }

    }

    /**
     * returnNull picks the path lookup: true searches the cover directory for a saved file with
     * this folder's prefix and returns null when none is found; false hashes the current children
     * and returns null only for an empty or unlistable folder. A saved file is loaded; otherwise a
     * new cover is drawn, saved and returned.
     */
    public Bitmap buildFolderCover(File parent, ArrayList<File> children, boolean returnNull) {
        Bitmap b = null;
        String coverPath = getCoverCachePath(parent, children, returnNull);
        if (TextUtils.isEmpty(coverPath)) {
            return null;
        }

        File coverFile = new File(coverPath);
        if (coverFile.exists()) {
            return loadCover(coverFile);
        }

        if (children == null) {
            children = Md5Util.listFiles(parent);
        }
        cacheSubCovers(parent, children);
        // Computed after cacheSubCovers because a child that just gained a pixel cache file
        // changes its tag from a type number to "_O", which changes the hash.
        String oldPath = getCoverCachePath(parent, children, false);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Config.ARGB_4444;

        // The canvas matches the default cover size; getCellX and getCellY place four folder-sized
        // cells inside it.
        b = Bitmap.createBitmap(getDefaultWidth(), getDefaultHeight(),
                Config.ARGB_4444);
        Canvas c = new Canvas(b);

        int count = children.size();

        Paint txt = new Paint();
        Bitmap temp = null, childCover;
        txt.setColor(Color.BLACK);
        txt.setTextSize(AppUtils.spToPxFloat(6.0f));
        // Cells are numbered 1 to 4 left to right, top to bottom: odd indices take the left column
        // and indices above 2 the bottom row.
        for (int i = 0; i < count && i < 4; i++) {
            File child = children.get(i);
            String name = FileNames.getFileBaseName(child);

            // Each cell uses the folder cover's size as its frame and for its text area;
            // subfolders draw that bitmap with their name on it.
            temp = ((BitmapDrawable) getInstance().getFolderCover()).getBitmap();
            Rect textRect = computeCoverRect(temp.getWidth(), temp.getHeight());
            textRect.left += getCellX(i + 1);
            textRect.right += getCellX(i + 1);
            textRect.top += getCellY(i + 1);
            textRect.bottom += getCellY(i + 1);
            if (child.isDirectory()) {
                c.drawBitmap(temp, getCellX(i + 1), getCellY(i + 1), null);
                drawWrappedText(c, name, textRect, txt);
            } else {

                c.drawBitmap(((BitmapDrawable) ApplicationInit.appContext.getResources().getDrawable(
                        R.drawable.cover_background_min
                )).getBitmap(), getCellX(i + 1), getCellY(i + 1), null);
                childCover = null;
                boolean cache = false;
                // Book cells prefer the pixel cache cover; only when none loads is the drawable
                // from getCoverDrawable used, and only then is the name written over it.
                if (isCoverSpecInvalid(child.getAbsolutePath())) {
                    childCover = loadCachedCover(child.getAbsolutePath(), true);
                }
                if (childCover == null) {
                    cache = true;
                    childCover = ((BitmapDrawable) getInstance().getCoverDrawable(child.getAbsolutePath())).getBitmap();
                }
                // Scales the child cover to the cell size minus 6 dp and offsets it by 3 dp,
                // leaving 3 dp on each side; e.g. a 100×130 px cell with 6 dp = 12 px fits the
                // cover into 88×118 px placed 6 px in.
                Matrix m = new Matrix();
                m.postScale((float) (temp.getWidth() - AppUtils.dipToPx(6)) / childCover.getWidth(),
                        (float) (temp.getHeight() - AppUtils.dipToPx(6)) / childCover.getHeight());
                m.postTranslate(
                        getCellX(i + 1) + AppUtils.dipToPx(3), getCellY(i + 1)
                        + AppUtils.dipToPx(3));
                c.drawBitmap(childCover, m, null);
                if (cache) {
                    drawWrappedText(c, name, textRect, txt);
                }
            }
        }

        // cachedFileNames is cleared so the prefix search re-lists the directory; a previously
        // saved file found by this folder's prefix is deleted before the new cover goes to the
        // hashed path.
        try {
            cachedFileNames = null;
            coverPath = getCoverCachePath(parent, children, true);
            if (!TextUtils.isEmpty(coverPath)) {
                new File(coverPath).delete();
            }
            saveCoverAt(oldPath, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;

    }

    /**
     * Draws at most two lines within textRect's width: each line keeps the longest prefix narrower
     * than the rect, and a second line that still cuts text short drops its last kept character
     * for "...". Line two sits one text size plus 1 dp below the first; when not even one
     * character fits, drawing stops.
     */
    public void drawWrappedText(Canvas canvas, String text, Rect textRect, Paint textPaintT) {
        for (int i = 0; i < 2; i++) {
            int count = text.length();
            while (count > 0 && (int) textPaintT.measureText(text, 0, count) >= textRect.width()) {
                count--;
            }
            int baseLine = (int) (textRect.top + (textPaintT.getTextSize() + AppUtils.dipToPx(1)) * i);
            String targetText;
            if ((i == 1) && (count < text.length()) && count > 1) {
                targetText = text.substring(0, count - 1) + "...";
            } else if (count > 0) {
                targetText = text.substring(0, count);
            } else {
                break;
            }
            canvas.drawText(targetText, textRect.left + 0, baseLine, textPaintT);
            text = text.substring(count);
        }
    }

    /**
     * Splits leftover width into three equal gaps around two folder-width columns; e.g. default
     * width 200 and folder width 80 give gaps of 13, so odd indices sit at x 13 and even ones at
     * 13*2+80 = 106.
     */
    private int getCellX(int index) {
        int dis = (getDefaultWidth() - getInstance().getFolderWidth() * 2) / 3;
        if (index % 2 == 1) {
            return dis;
        } else {
            return dis * 2 + getInstance().getFolderWidth();
        }
    }

    /**
     * Same three-gap split vertically: indices 1 and 2 lie in the top row, 3 and 4 in the bottom
     * row.
     */
    private int getCellY(int index) {
        int dis = (getDefaultHeight() - getInstance().getFolderHeight() * 2) / 3;
        if (index > 2) {
            return dis * 2 + getInstance().getFolderHeight();
        } else {
            return dis;
        }
    }

    /**
     * The text area is 64% of the width, centred plus one pixel, starting at 29% of the height,
     * and its bottom is set to the text width. E.g. width 100, height 140 gives left 19, right 83,
     * top 40, bottom 64.
     */
    private Rect computeCoverRect(int width, int height) {
        Rect textRect = new Rect(0, 0, 0, 0);
        int textWidth = (int) (width * 0.64);
        textRect.left = (width - textWidth) / 2 + 1;
        textRect.right = textRect.left + textWidth;
        textRect.top = (int) (height * .29);
        textRect.bottom = textWidth;
        return textRect;
    }
    /**
     * Lazily filled names in the cover directory; null means reload, and saveCover and
     * buildFolderCover reset it to null.
     */
    private String[] cachedFileNames = null;

    /**
     * Lists the covers directory only when no listing is held and the resolved path is an existing
     * non-file; otherwise cachedFileNames stays as it was.
     */
    private void loadCoverList() {
        if (cachedFileNames == null) {
            String s = StoragePaths.resolvePath("/covers");
            if (s != null) {
                File f = new File(s);
                if (!f.isFile() && f.exists()) {
                    cachedFileNames = f.list();
                }
            }
        }
    }

    /**
     * Both modes share a prefix built from the folder's hashCode and name. With existingOnly, the
     * listing is searched for that prefix, retrying once with a fresh listing when the hit is
     * empty or gone. Otherwise the first four children are joined as path plus tag ("_D" for a
     * folder, "_O" for a book with no type 1 or 2 record but a pixel cache file, else its
     * parseCoverType number) and hashed into a .bpt name; no children gives "".
     */
    public String getCoverCachePath(File parent, ArrayList<File> children, boolean existingOnly) {
        String prefix = "_" + parent.hashCode() + parent.getName() + "_";
        String p;
        if (existingOnly) {
            loadCoverList();

            p = Md5Util.findByPrefix(prefix, cachedFileNames);
            if (TextUtils.isEmpty(p) || !new File(p).exists()) {
                //try refreshing
                cachedFileNames = null;
                loadCoverList();
                p = Md5Util.findByPrefix(prefix, cachedFileNames);
            }
        } else {
            if (children == null) {
                children = Md5Util.listFiles(parent);
            }
            if (children == null || children.size() == 0) {
                return "";
            }

            StringBuffer sb = new StringBuffer(2048);
            for (int i = 0; i < children.size() && i < 4; i++) {
                File f = children.get(i);
                sb.append(f.getAbsolutePath());
                if (f.isDirectory()) {
                    sb.append("_D");
                } else if (isCoverSpecInvalid(f.getAbsolutePath()) && hasCoverFile(f.getAbsolutePath())) {
                    sb.append("_O");
                } else {
                    sb.append(parseCoverType(f.getAbsolutePath()));
                }
            }
            p = Md5Util.getCoverDir().getAbsolutePath() + "/_" + prefix + Md5Util.md5(sb.toString()) + ".bpt";
        }
        return p;
    }

    /**
     * Scratch buffers shared by writeBitmap and readBitmap, grown only when a larger bitmap
     * arrives; both methods hold this instance's lock while using them.
     */
    private byte[] pixelBytes = null;
    private ByteBuffer pixelBuffer = null;

    /**
     * Checks the memory cache by file path first; on a miss or a recycled entry it reads the file
     * and caches the result. Read errors are printed and give null.
     */
    public Bitmap loadCover(final File file) {
        Bitmap obj = BitmapMemoryCache.getBitmap(file.getPath());
        // A bitmap the shelf has recycled is read from the file again.
        if (obj == null || obj.isRecycled()) {
            if (file != null && file.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    DataInputStream dis = new DataInputStream(fis);
                    obj = readBitmap(dis);
                    if (obj != null) {
                        BitmapMemoryCache.putBitmap(file.getPath(), obj);
                    }
                    dis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * The header is eight ints: three zeros, config id, row bytes, height, width and the scratch
     * buffer's capacity, which is at least rowBytes×height; the scratch array's bytes follow. E.g.
     * a 120×160 RGB_565 bitmap has 240 row bytes and 38,400 pixel bytes.
     */
    private void writeBitmap(Bitmap bitmap, DataOutputStream dos) throws IOException {
        synchronized (this) {
            dos.writeInt(0);
            dos.writeInt(0);
            dos.writeInt(0);
            dos.writeInt(configToId(bitmap.getConfig()));
            dos.writeInt(bitmap.getRowBytes());
            dos.writeInt(bitmap.getHeight());
            dos.writeInt(bitmap.getWidth());

            final int size = bitmap.getRowBytes() * bitmap.getHeight();

            if (pixelBuffer == null || size > pixelBuffer.capacity()) {
                pixelBuffer = ByteBuffer.allocate(size);
            }

            dos.writeInt(pixelBuffer.capacity());
            ((Buffer) pixelBuffer).position(0);
            bitmap.copyPixelsToBuffer(pixelBuffer);

            if (pixelBytes == null || size > pixelBytes.length) {
                pixelBytes = new byte[size];
            }
            ((Buffer) pixelBuffer).position(0);
            pixelBuffer.get(pixelBytes);
            dos.write(pixelBytes, 0, pixelBytes.length);
            dos.flush();
        }
    }

    /**
     * Reads writeBitmap's header, skipping the three zeros and the row-bytes field; a size above
     * 2,097,152 bytes returns null. Any read or bitmap error is logged and gives null.
     */
    private Bitmap readBitmap(DataInputStream dis) {
        Bitmap dstBitmap = null;
        synchronized (this) {
            try {
                dis.readInt();
                dis.readInt();
                dis.readInt();

                Bitmap.Config config = idToConfig(dis.readInt());

                dis.readInt();
                final int height = dis.readInt();
                final int width = dis.readInt();

                final int size = dis.readInt();
                if (size > (1024 * 1024 * 2)) {
                    Logger.e("Cache file size error! + size " + size + " max size " + (1024 * 1024 * 2));
                    return dstBitmap;
                }
                byte[] b;
                if (pixelBytes == null || size > pixelBytes.length) {
                    b = new byte[size];
                    pixelBytes = b;
                }

                dis.read(pixelBytes);
                if (pixelBuffer == null || size > pixelBuffer.capacity()) {
                    pixelBuffer = ByteBuffer.allocate(size);
                }
                ((Buffer) pixelBuffer).position(0);

                pixelBuffer.put(pixelBytes);
                ((Buffer) pixelBuffer).position(0);

                dstBitmap = Bitmap.createBitmap(width, height, config);
                dstBitmap.copyPixelsFromBuffer(pixelBuffer);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return dstBitmap;
    }

    /**
     * Ids 0 to 3 for the four listed configs; any other config, null included, is stored as 0,
     * which idToConfig reads back as RGB_565 like any unknown id.
     */
    private int configToId(Config config) {
        if (config == Config.RGB_565)
            return 0;
        else if (config == Config.ARGB_4444)
            return 1;
        else if (config == Config.ALPHA_8)
            return 2;
        else if (config == Config.ARGB_8888)
            return 3;
        return 0;
    }

    private Config idToConfig(int value) {
        Config config = Config.RGB_565;
        switch (value) {
            case 0:
                config = Config.RGB_565;
                break;
            case 1:
                config = Config.ARGB_4444;
                break;
            case 2:
                config = Config.ALPHA_8;
                break;
            case 3:
                config = Config.ARGB_8888;
                break;
            default:
        }
        return config;
    }

    /**
     * Strips the last extension from plain files; a name whose last dot is its first character,
     * and any directory name, is kept whole, and null gives "". Same rule as
     * FileNames.getFileBaseName.
     */
    public static String getBaseName(File file) {
        String name;
        if (file == null) {
            name = "";
        } else {
            name = file.getName();
            if (!file.isDirectory()) {
                int lastExt = name.lastIndexOf('.');
                if (lastExt > 0) {
                    name = name.substring(0, lastExt);
                }
            }
        }
        return name;
    }
}
