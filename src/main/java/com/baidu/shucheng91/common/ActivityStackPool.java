/*
 * A stack operation whose compute step pops the top BaseActivity from the wrapped ActivityStack
 * and decrements its count. When the stack is empty or absent it returns null and leaves the count
 * unchanged.
 */
package com.baidu.shucheng91.common;

import com.baidu.shucheng.ui.frame.BaseActivity;

class ActivityStackPool extends StackOperation {
    final ActivityStack stack2;

    ActivityStackPool(ActivityStack activityStack, ActivityStack stack) {
        super(stack);
        this.stack2 = activityStack;
    }

    @Override
    public Object compute() {
        return popActivity();
    }

    public BaseActivity popActivity() {
        BaseActivity baseAct = null;
        if (!(this.stack2.activities == null || this.stack2.activities.isEmpty())) {
            baseAct = (BaseActivity) this.stack2.activities.pop();
        }
        if (baseAct != null) {
            this.stack2.count--;
        }
        return baseAct;
    }
}
