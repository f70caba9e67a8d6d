/*
 * Finds the highest activity that is non-null and not finishing, scanning counted positions from
 * the top down. An activity that is already closing is skipped in favour of the one below it.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng.ui.frame.BaseActivity;

class TopUnfinishedActivityOperation extends StackOperation<BaseActivity> {
    final ActivityStack owner;

    TopUnfinishedActivityOperation(ActivityStack owner, ActivityStack stack) {
        super(stack);
        this.owner = owner;
    }

    @Override
    public BaseActivity compute() {
        if (owner.count > 0) {
            for (int i = owner.count - 1; i >= 0; i--) {
                BaseActivity activity = (BaseActivity) owner.activities.get(i);
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }
}
