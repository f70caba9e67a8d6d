/*
 * Dialog button handler that cancels the dialog, sets both purchase-hint flags and notifies the
 * purchase listener. It then either finishes or refreshes the activity or, for a successful
 * message when a share prompt is due, opens a share panel filled from the activity's share data.
 */
package com.baidu.shucheng91.zone.purchase;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.share.SharePanel;
import com.baidu.shucheng91.share.helper.ShareData;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;

final class RechargeClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final PurchaseSuccessListener listener;
    final ResultMessage message;

    RechargeClickListener(PurchaseSuccessListener purchaseSuccessListener, ResultMessage resultMessage, Activity activity) {
        this.listener = purchaseSuccessListener;
        this.message = resultMessage;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        AppUtils.setPurchaseHintTmpFlag(true);
        AppUtils.setPurchaseHintFlag(true);
        if (this.listener != null) {
            this.listener.onPurchaseSuccess();
        }
        // Without a message, with an unsuccessful one, or when no share prompt is needed, the
        // activity is finished or refreshed and no panel appears.
        if (this.message == null || !this.message.isSuccess() || !NdDataHelper.needPopShare()) {
            DownloadTaskManager.finishOrRefresh(this.activity);
            return;
        }
        SharePanel sharePanel = new SharePanel(this.activity, false, 1);
        sharePanel.show();
        ShareData shareData = new ShareData();
        // Share data comes from a TROChapterActivity or ROChapterActivity when the activity is
        // one; otherwise the new ShareData created above is used.
        if (this.activity != null && (this.activity instanceof TROChapterActivity)) {
            shareData = ((TROChapterActivity) this.activity).getShareData();
        }
        if (this.activity != null && (this.activity instanceof ROChapterActivity)) {
            shareData = ((ROChapterActivity) this.activity).getShareData();
        }
        shareData.setEditable(false);
        String appName = this.activity.getResources().getString(R.string.app_name);
        // The share text fills the share_content string with the app name and the share data's
        // title and URL.
        shareData.setContent(this.activity.getResources().getString(R.string.share_content, appName, shareData.getTitle(), shareData.getUrl()));
        sharePanel.setShareData(shareData);
        sharePanel.setShareMode(1);
    }
}
