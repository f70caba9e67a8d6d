package com.baidu.shucheng91.download;

import android.net.Uri;

import com.nd.android.pandareaderlib.util.Logger;

/**
 * Reads the parameters of a download address.
 */
final class UrlParams {

    /**
     * Logs the book a download address is for (its "bookid" parameter), when it names one.
     */
    static void checkBookId(String url) {
        // Uri.parse builds any address; only getQueryParameter throws, for an opaque one.
        try {
            String bookId = Uri.parse(url).getQueryParameter("bookid");
            // A missing parameter gives null and is not logged. An empty value is logged.
            if (bookId != null) {
                Logger.debug("download for bookid: " + bookId);
            }
        } catch (UnsupportedOperationException e) {
            // not a hierarchical address: no parameters
        }
    }
}
