/*
 * Wraps owner.remove as a StackOperation, so a removal goes through trimToLimit's bounding of the
 * count before compute runs.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng.ui.frame.BaseActivity;

class RemoveActivityOperation extends StackOperation<BaseActivity> {
    final ActivityStack owner;
    final BaseActivity activity;

    RemoveActivityOperation(ActivityStack owner, ActivityStack stack, BaseActivity activity) {
        super(stack);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public BaseActivity compute() {
        return owner.remove(activity);
    }
}
