/*
 * Returns the top of the activity list through peek, or null when the list is missing or empty.
 * Unlike the other lookups, it does not read count.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng.ui.frame.BaseActivity;

class TopActivityOperation extends StackOperation<BaseActivity> {
    final ActivityStack owner;

    TopActivityOperation(ActivityStack owner, ActivityStack stack) {
        super(stack);
        this.owner = owner;
    }

    @Override
    public BaseActivity compute() {
        return owner.activities == null ? null : owner.activities
                .isEmpty() ? null : (BaseActivity) owner.activities
                .peek();
    }
}
