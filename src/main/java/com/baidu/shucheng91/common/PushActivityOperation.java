/*
 * Puts an activity on top of the stack. owner.remove is called with it first, then the tracked
 * count is raised and the activity is pushed; the push result is returned.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng.ui.frame.BaseActivity;

class PushActivityOperation extends StackOperation<BaseActivity> {
    final ActivityStack owner;
    final BaseActivity activity;

    PushActivityOperation(ActivityStack owner, ActivityStack stack, BaseActivity activity) {
        super(stack);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public BaseActivity compute() {
        owner.remove(activity);
        owner.count = (owner.count + 1);
        return owner.activities == null ? null : (BaseActivity) owner.activities
                .push(activity);
    }
}
