/*
 * Validates an action by loading its URL asynchronously through the DataLoader. The URL gets the
 * common parameters plus the book id and resource type. The response goes to a SaleStatusCallback,
 * which reads this object's views, state and flags to update the auto-buy display. Every field is
 * final and fixed at construction.
 */
package com.baidu.shucheng91.zone.purchase;

import android.app.Activity;
import android.widget.LinearLayout;

import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.zone.ndaction.ActionValidator;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.common.view.Padding;

final class SaleActionCallback implements ActionValidator {
    final String bookId;
    final int resType;
    final LinearLayout loadingView;
    final Activity activity;
    final LinearLayout retryView;
    final Padding state;
    final boolean showDialog;
    final boolean forceRefresh;
    final DataLoader task;

    SaleActionCallback(DataLoader task, String bookId, int resType, LinearLayout loadingView,
                       Activity activity, LinearLayout retryView, Padding state,
                       boolean showDialog, boolean forceRefresh) {
        this.task = task;
        this.bookId = bookId;
        this.resType = resType;
        this.loadingView = loadingView;
        this.activity = activity;
        this.retryView = retryView;
        this.state = state;
        this.showDialog = showDialog;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public boolean validate(int token, NdActionData2 ndActionData2) {
        // With a null action or a null loader nothing is loaded, yet validate still returns true.
        if (ndActionData2 != null && task != null) {
            String actionUrl = UrlUtils.addCommonParams(ndActionData2.getUrl());
            actionUrl = SaleDialogViews.appendIdAndType(actionUrl, bookId, resType);
            // The callback keeps a reference to this object and reads its fields when the response
            // arrives.
            SaleStatusCallback callback = new SaleStatusCallback(this);
            // The token passed to validate is handed on to the load.
            task.loadAsync(LoadType.ACT, token, actionUrl, BDWXResponse.class,
                    null, null, callback, false);
        }
        return true;
    }
}
