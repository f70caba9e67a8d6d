/*
 * Holds the cover view and the loaded bitmap passed from CoverLoadRunnable to CoverHandler inside
 * a Message.
 */
package com.baidu.shucheng91.bookread.text;

import android.graphics.Bitmap;

import com.baidu.shucheng91.zone.style.view.StyleBookCoverView;

class CoverMessage {
    final BookCoverPagerAdapter owner;
    StyleBookCoverView coverView;
    Bitmap cover;

    /**
     * The index argument is accepted but not stored.
     */
    public CoverMessage(BookCoverPagerAdapter owner, int index, StyleBookCoverView coverView, Bitmap bitmap) {
        this.owner = owner;
        this.coverView = coverView;
        this.cover = bitmap;
    }
}
