/*
 * Click listener that flips the view's selected state first and then passes the activity, view,
 * loader, book id and resource type to SaleDialogViews.triggerAutoBuyAction, so that call sees the
 * new state.
 */
package com.baidu.shucheng91.zone.purchase;

import android.app.Activity;
import android.view.View;

import com.baidu.shucheng91.common.imagecache.DataLoader;

final class PurchaseClickListener implements View.OnClickListener {

    final Activity activity;
    final String bookId;
    final DataLoader task;
    final int resType;

    PurchaseClickListener(Activity activity, DataLoader task, String bookId, int resType) {
        this.activity = activity;
        this.task = task;
        this.bookId = bookId;
        this.resType = resType;
    }

    @Override
    public void onClick(View view) {
        view.setSelected(!view.isSelected());
        SaleDialogViews.triggerAutoBuyAction(activity, view, task, bookId, resType);
    }
}
