/*
 * Handles the auto-buy status response that SaleActionCallback loads, reading its fields through
 * parent. On a valid response with a non-empty list, the status is cached in SaleStatusCache under
 * the book id and resource type. It is then passed, together with the parent's views, state, flags
 * and loader, to SaleDialogViews.handleAutoBuyState. A null response, a non-zero code or a load
 * error hides the loading view.
 */
package com.baidu.shucheng91.zone.purchase;

import android.view.View;

import com.baidu.netprotocol.SaleBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;

class SaleStatusCallback implements ResultCallback<BDWXResponse> {

    final SaleActionCallback parent;
    SaleStatusCallback(SaleActionCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(int token, BDWXResponse bdwxResponse, LoadOptions loadOptions) {
        // A null response or a non-zero code is dropped, and the loading view is hidden.
        if (bdwxResponse == null || bdwxResponse.getCode() != 0) {
            if (parent.loadingView != null) {
                parent.loadingView.setVisibility(View.GONE);
            }
            return;
        }
        SaleBean sale = SaleBean.getIns(bdwxResponse.getResult());
        // An empty or unparsed list returns without hiding the loading view, unlike the other
        // failure paths.
        if (sale == null || sale.getPandaMulityWMLInfoList() == null
                || sale.getPandaMulityWMLInfoList().isEmpty()) {
            return; // 没有自动购买
        }
        // The status is cached before the UI update, so a later containsStatus for this book and
        // type finds it.
        SaleStatusCache.getInstance().putStatus(parent.bookId, parent.resType, sale.getStatus());
        SaleDialogViews.handleAutoBuyState(sale.getStatus(), parent.loadingView, parent.activity,
                parent.retryView, parent.state, parent.showDialog, parent.forceRefresh,
                parent.bookId, parent.resType, parent.task);
    }

    @Override
    public void onError(int token, int resultCode, LoadOptions loadOptions) {
        // Errors show a network toast and hide the loading view when one is set.
        Toaster.showResource(R.string.network_error);
        if (parent.loadingView != null) {
            parent.loadingView.setVisibility(View.GONE);
        }
    }
}
