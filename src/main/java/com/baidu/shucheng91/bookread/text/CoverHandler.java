/*
 * Applies a cover bitmap that a background load posted to the view it was loaded for, on the
 * handler's thread. It does nothing once the owning adapter is released, or when the message
 * carries no usable bitmap or view.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng91.common.BitmapUtils;

class CoverHandler extends Handler {
    final BookCoverPagerAdapter owner;

    CoverHandler(BookCoverPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        // alive is checked here as well as in the loader, because a message can be queued before
        // release runs.
        if (this.owner.alive.get() && message.obj != null && (message.obj instanceof CoverMessage)) {
            CoverMessage coverMessage = (CoverMessage) message.obj;
            if (!BitmapUtils.isBitmapNullOrRecycled(coverMessage.cover) && coverMessage.coverView != null) {
                coverMessage.coverView.setBookCover(BitmapUtils.toDrawable(coverMessage.cover));
            }
        }
    }
}
