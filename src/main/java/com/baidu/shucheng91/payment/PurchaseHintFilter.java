/*
 * Activity filter that accepts only non-null activities whose type is the bookshelf. The
 * PurchaseHintActivity passed in is stored, but accept does not consult it.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityFilter;

class PurchaseHintFilter implements ActivityFilter {

    final PurchaseHintActivity activity;


    PurchaseHintFilter(PurchaseHintActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        return activity != null && activity.getActivityType() == ActivityType.bookshelf;
    }
}
