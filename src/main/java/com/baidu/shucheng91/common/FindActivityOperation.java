/*
 * Searches the activity stack from top to bottom and returns the first activity the filter
 * accepts. It returns null when nothing matches or the count is not positive.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng.ui.frame.BaseActivity;

class FindActivityOperation extends StackOperation<BaseActivity> {
    final ActivityStack owner;
    final ActivityFilter filter;

    FindActivityOperation(ActivityStack owner, ActivityStack stack, ActivityFilter filter) {
        super(stack);
        this.owner = owner;
        this.filter = filter;
    }

    @Override
    public BaseActivity compute() {
        if (owner.count > 0) {
            // Indices run from count-1 down to 0, so the most recently pushed match is the one
            // returned.
            for (int i = owner.count - 1; i >= 0; i--) {
                BaseActivity activity = (BaseActivity) owner.activities.get(i);
                if (filter.accept(activity))
                    return activity;
            }
        }
        return null;
    }
}
