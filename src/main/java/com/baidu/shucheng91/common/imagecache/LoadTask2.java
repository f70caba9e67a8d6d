/*
 * Pool task for one load: it runs the owning loader's loadDrawable, posts the result as message
 * 2220 to that loader's handler, and returns it as the Future's value.
 */
package com.baidu.shucheng91.common.imagecache;

import android.graphics.drawable.Drawable;

class LoadTask2 extends LoadTaskBase {
    final String group;
    final String key;
    final int maxWidth;
    final int mode;
    final DrawableLoader owner;

    LoadTask2(DrawableLoader loader, int taskTag, int priority, DrawableCallback listener, int mode, String group, String key, int maxWidth) {
        super(taskTag, priority, listener);
        this.owner = loader;
        this.mode = mode;
        this.group = group;
        this.key = key;
        this.maxWidth = maxWidth;
    }

    @Override
    public Drawable call() {
        return loadAndNotify();
    }

    /**
     * Runs on a pool thread. getListener is null after cancellation, so handleMessage then skips
     * the callback.
     */
    public Drawable loadAndNotify() {
        Drawable drawable = this.owner.loadDrawable(this.mode, this.group, this.key, this.maxWidth);
        this.owner.obtainMessage(2220, new DrawableMessage(this.mode, drawable, this.group, this.key, getListener())).sendToTarget();
        return drawable;
    }
}
