package com.baidu.shucheng91;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.favorite.model.ChapterPosition;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.util.ArrayList;

/**
 * The application. When the app starts it publishes itself and its contexts in the static fields
 * that the rest of the code reads, and points the storage paths at this package. It also holds the
 * reader's notes of the open chapter and the one being edited.
 */
public class ApplicationInit extends Application {

    public static ApplicationInit appContext;
    public static ApplicationInit instance;
    public static Context context;
    public static Context baseContext;
    public static String packageName;
    /** Set by the main screen: true on the first run after install, when the push SDK starts. */
    public static boolean sdkEnabled;

    /** Highlight colour of a note, by its colour index (its size field). */
    private static final int[] HIGHLIGHT_COLORS = {
            0x66FFD400, 0x6633CC33, 0x663399FF, 0x66FF3333, 0x669966FF
    };
    /** Note icon of each colour index, in the order of HIGHLIGHT_COLORS. */
    private static final int[] NOTE_DRAWABLES = {
            R.drawable.note_yellow, R.drawable.note_green, R.drawable.note_blue,
            R.drawable.note_red, R.drawable.note_purple
    };

    private static final SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();
    private static ArrayList<ChapterPosition> favoriteList;
    private static ChapterPosition currentFavorite;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        instance = this;
        context = getApplicationContext();
        baseContext = getBaseContext();
        packageName = getPackageName();
        StoragePaths.setPackageName(packageName);
        new InitTask(this).execute((Object[]) new String[0]);
    }

    public static ArrayList<ChapterPosition> getFavoriteList() {
        return favoriteList;
    }

    public static void setFavoriteList(ArrayList<ChapterPosition> list) {
        favoriteList = list;
    }

    public static ChapterPosition getCurrentFavorite() {
        return currentFavorite;
    }

    public static void setCurrentFavorite(ChapterPosition favorite) {
        currentFavorite = favorite;
    }

    public static int[] getHighlightColors() {
        return HIGHLIGHT_COLORS;
    }

    public static int[] getNoteDrawables() {
        return NOTE_DRAWABLES;
    }

    /**
     * Decodes a drawable resource once and keeps it; a kept bitmap that was recycled is decoded
     * again. Returns null when the resource can't be decoded.
     */
    public static synchronized Bitmap decodeBitmap(int resId) {
        Bitmap bitmap = bitmapCache.get(resId);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(appContext.getResources(), resId);
            if (bitmap != null) {
                bitmapCache.put(resId, bitmap);
            }
        }
        return bitmap;
    }
}
