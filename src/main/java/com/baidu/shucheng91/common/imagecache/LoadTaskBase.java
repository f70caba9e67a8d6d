package com.baidu.shucheng91.common.imagecache;

import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.common.threadpool.PriorityCallable;

/**
 * Prioritized pool task producing a Drawable that keeps the callback to notify and forgets it when
 * the task is cancelled.
 */
public abstract class LoadTaskBase extends PriorityCallable<Drawable> {
    private DrawableCallback listener;

    public LoadTaskBase(int tag, int priority, DrawableCallback l) {
        super(tag, priority);
        this.listener = l;
    }

    public DrawableCallback getListener() {
        return this.listener;
    }

    /**
     * With the listener cleared, a result posted later finds no callback to deliver to.
     */
    @Override
    public void onCancel() {
        super.onCancel();
        this.listener = null;
    }
}
