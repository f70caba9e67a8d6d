/*
 * Hands a finished load to the holders of a display request that were waiting on it. It removes
 * the key's pending set from the owning loader and applies the drawable to each holder that still
 * shows that URL.
 */
package com.baidu.shucheng91.common.imagecache;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.shucheng91.zone.personal.ViewHolder;

import java.util.HashSet;
import java.util.Iterator;

class HolderCallback implements DrawableCallback {
    final String group;
    final DrawableLoader owner;

    HolderCallback(DrawableLoader loader, String group) {
        this.owner = loader;
        this.group = group;
    }

    @Override
    public void onDrawableLoaded(int mode, Drawable drawable, String url) {
        // A null drawable or empty url is ignored, and the pending entry stays in place.
        if (drawable != null && !TextUtils.isEmpty(url)) {
            // Removing the set, not just reading it, lets the next display of this key start a new
            // load.
            HashSet<ViewHolder> pending = (HashSet) this.owner.pendingHolders.remove(this.owner.cacheKey(this.group, url));
            if (pending != null && !pending.isEmpty()) {
                Iterator it = pending.iterator();
                while (it.hasNext()) {
                    ViewHolder holder = (ViewHolder) it.next();
                    // Skips holders whose imageUrl changed after they joined, such as recycled
                    // list rows.
                    if (holder != null && holder.imageView != null && url.equals(holder.imageUrl)) {
                        int firstItemPosition;
                        int lastItemPosition;
                        if (holder.absListView != null) {
                            firstItemPosition = holder.absListView.getFirstVisiblePosition();
                            lastItemPosition = holder.absListView.getLastVisiblePosition();
                            // A list row is updated only while its position is inside the visible
                            // range; the listener below is called in both cases.
                            if (holder.position >= firstItemPosition && holder.position <= lastItemPosition) {
                                DrawableLoader.applyDrawable(holder, drawable);
                            }
                        } else {
                            DrawableLoader.applyDrawable(holder, drawable);
                        }
                        if (holder.pullDrawableListener != null) {
                            holder.pullDrawableListener.onDrawableLoaded(holder.position, drawable.mutate(), holder.imageUrl);
                        }
                    }
                }
            }
        }
    }
}
