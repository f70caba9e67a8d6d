/*
 * Looks up the activity a given number of places below the top of the activity stack, or returns
 * null when that position falls outside the counted entries.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng.ui.frame.BaseActivity;

class ActivityAtOffsetOperation extends StackOperation<BaseActivity> {
    final ActivityStack owner;
    final int offset;

    ActivityAtOffsetOperation(ActivityStack owner, ActivityStack stack, int offset) {
        super(stack);
        this.owner = owner;
        this.offset = offset;
    }

    @Override
    public BaseActivity compute() {
        BaseActivity activity = null;
        if (owner.count > 0) {
            // Offset 0 means the top entry; with count 5 and offset 2 the index is 2, and a
            // negative offset gives an index of count or more, so the result is null.
            int index = owner.count - offset - 1;
            if (index >= 0 && index < owner.count) {
                activity = (BaseActivity) owner.activities.get(index);
            }
        }
        return activity;
    }
}
