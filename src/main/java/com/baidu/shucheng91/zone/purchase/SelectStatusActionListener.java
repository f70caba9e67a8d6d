/*
 * Action result listener that treats the new and old status the same way: it refreshes the
 * activity through SaleDialogViews.refreshBaseActivity and then sets the view's selected state
 * from the action's isActionNewStatus flag.
 */
package com.baidu.shucheng91.zone.purchase;

import android.app.Activity;
import android.view.View;

import com.baidu.netprotocol.NdActionData;
import com.baidu.shucheng91.zone.ndaction.ActionResultListener;

final class SelectStatusActionListener implements ActionResultListener {
    final Activity activity;
    final View view;

    SelectStatusActionListener(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onActionNewStatus(NdActionData ndActionData) {
        refreshSelected(ndActionData);
    }

    @Override
    public void onActionOldStatus(NdActionData ndActionData) {
        refreshSelected(ndActionData);
    }

    private void refreshSelected(NdActionData ndActionData) {
        SaleDialogViews.refreshBaseActivity(activity);
        // A null view still gets the activity refresh; only the selection update is skipped.
        if (view != null) {
            view.setSelected(ndActionData.isActionNewStatus);
        }
    }
}
