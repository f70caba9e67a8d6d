/*
 * Background task that loads one scaled cover for a book. Its result is cached in the adapter and
 * handed to the adapter's handler, which applies it to the cover view on the handler's thread.
 */
package com.baidu.shucheng91.bookread.text;

import android.graphics.Bitmap;
import android.os.Message;

import com.baidu.shucheng91.bookshelf.BookCoverCache;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.zone.style.view.StyleBookCoverView;

import java.lang.ref.SoftReference;

/**
 * Runs on the CoverLoaderThread, one instance per queued cover.
 */
class CoverLoadRunnable implements Runnable {
    final BookCoverPagerAdapter owner;
    final String path;
    final String name;
    final int position;
    final StyleBookCoverView coverView;

    CoverLoadRunnable(BookCoverPagerAdapter owner, String path, String name, int position, StyleBookCoverView coverView) {
        this.owner = owner;
        this.path = path;
        this.name = name;
        this.position = position;
        this.coverView = coverView;
    }

    @Override
    public void run() {
        // Uses the adapter's cover size, so the bitmap matches what the placeholders use.
        Bitmap bitmap = BookCoverCache.getInstance().getScaledCover(this.path, this.owner.coverWidth, this.owner.coverHeight);
        // A null or recycled bitmap, or a released adapter, ends the task with nothing cached or
        // posted.
        if (!BitmapUtils.isBitmapNullOrRecycled(bitmap) && this.owner.alive.get()) {
            // The key is computed the same way buildCover looks it up, so the next build of this
            // book reuses the drawable.
            this.owner.coverCache.put(this.owner.coverKey(this.path, this.name), new SoftReference<>(BitmapUtils.toDrawable(bitmap)));
            if (this.owner.coverHandler == null) {
                return;
            }
            // Posted with what 0, the code release removes with removeMessages.
            Message.obtain(this.owner.coverHandler, 0, new CoverMessage(this.owner, this.position, this.coverView, bitmap)).sendToTarget();
        }
    }
}
