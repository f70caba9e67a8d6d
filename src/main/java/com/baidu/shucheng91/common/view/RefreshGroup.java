package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link RefreshLayout} whose content (a page) can keep the next pull for itself.
 */
public class RefreshGroup extends RefreshLayout {

    private boolean nextPullActionEnable = true;

    public RefreshGroup(Context context) {
        super(context);
    }

    public RefreshGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** False lets the content take the pull gestures, until set back to true. */
    public void setNextPullActionEnable(boolean enable) {
        this.nextPullActionEnable = enable;
    }

    public void finishHeaderRefresh() {
        // Same as completeRefresh: clears the refreshing state and puts the content back.
        completeRefresh();
    }

    @Override
    protected boolean canPull() {
        // A pull needs both this page flag and the layout's own conditions.
        return nextPullActionEnable && super.canPull();
    }
}
