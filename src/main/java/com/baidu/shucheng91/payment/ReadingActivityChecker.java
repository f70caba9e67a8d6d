/*
 * ActivityFilter that accepts an activity only when its type is magazine_online or text_view, and
 * rejects null. Types are compared by identity, so every other type, bookshop included, returns
 * false.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityFilter;

class ReadingActivityChecker implements ActivityFilter {

    final PurchaseHintActivity hintActivity;

    ReadingActivityChecker(PurchaseHintActivity hintActivity) {
        this.hintActivity = hintActivity;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        boolean result = false;

        if (activity != null) {
            ActivityType type = activity.getActivityType();

            if (type == ActivityType.magazine_online || type == ActivityType.text_view) {
                result = true;
            }
        }

        return result;
    }
}
