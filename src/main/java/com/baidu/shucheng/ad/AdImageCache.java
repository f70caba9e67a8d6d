package com.baidu.shucheng.ad;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookshelf.Md5Util;

import java.io.File;

/**
 * Where the image of a reader ad is cached: one file per image address, in the app's cache.
 */
public final class AdImageCache {

    public static String getCachePath(String imageUrl) {
        File dir = new File(ApplicationInit.appContext.getCacheDir(), "book_ad");
        // The "book_ad" folder is not created here; whoever writes the file must create it first.
        return new File(dir, Md5Util.md5(imageUrl)).getAbsolutePath();
    }
}
