/*
 * Handles the sale-info response for a purchase dialog. When the response succeeds with a
 * non-empty discount list, the SaleBean goes into the shared SaleStatusCache and SaleDialogViews
 * binds it into the container, using the stored dialog, states, position, flag and listener. A
 * null response, a non-zero code or an empty list only hides the sale section. A load error also
 * shows a network toast before hiding the section.
 */
package com.baidu.shucheng91.zone.purchase;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.netprotocol.SaleBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.view.Padding;

final class SaleInfoCallback implements ResultCallback<BDWXResponse> {
    final Activity activity;
    final LinearLayout container;
    final Padding targetState;
    final int sourceType;
    final Padding fallbackState;
    final int buyPosition;
    final boolean autoDownload;
    final CommonDialog loadingDialog;
    final View.OnClickListener clickListener;
    final LinearLayout retryLayout;

    SaleInfoCallback(Activity activity, LinearLayout container, Padding targetState, int sourceType,
                     Padding state, int position, boolean selected, CommonDialog loadingDialog,
                     View.OnClickListener clickListener, LinearLayout retryLayout) {
        this.activity = activity;
        this.container = container;
        this.targetState = targetState;
        this.sourceType = sourceType;
        // Is stored from the state argument and passed to bindSaleBean after sourceType.
        this.fallbackState = state;
        this.buyPosition = position;
        this.autoDownload = selected;
        this.loadingDialog = loadingDialog;
        this.clickListener = clickListener;
        this.retryLayout = retryLayout;
    }

    @Override
    public void onSuccess(int token, BDWXResponse bdwxResponse, LoadOptions loadOptions) {
        // A null response or a non-zero code hides the empty sale section and re-lays out the dialog.
        if (bdwxResponse == null || bdwxResponse.getCode() != 0) {
            SaleDialogViews.hideSaleSection(retryLayout, loadingDialog);
            return;
        }
        // A null SaleBean from getIns takes the same path as an empty list.
        SaleBean sale = SaleBean.getIns(bdwxResponse.getResult());
        if (sale == null || sale.getPandaMulityWMLInfoList() == null ||
                sale.getPandaMulityWMLInfoList().isEmpty()) {
            // No discount list hides the empty sale section and re-lays out the dialog.
            SaleDialogViews.hideSaleSection(retryLayout, loadingDialog);
            return; // 没有打折优惠
        }
        // The sale is cached before binding, so anything that reads SaleStatusCache during the
        // bind already sees it; it replaces any earlier sale.
        SaleStatusCache.getInstance().setSale(sale);
        SaleDialogViews.bindSaleBean(sale, activity, container, targetState, sourceType, fallbackState,
                buyPosition, autoDownload, loadingDialog, clickListener, retryLayout);
    }

    @Override
    public void onError(int token, int resultCode, LoadOptions loadOptions) {
        // Load errors show a network toast and then hide the section, the same as an empty
        // response.
        Toaster.showResource(R.string.network_error);
        SaleDialogViews.hideSaleSection(retryLayout, loadingDialog);
    }
}
