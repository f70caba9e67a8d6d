/*
 * Dialog button that ends the payment and then picks a follow-up. It cancels the dialog, sets both
 * hint flags to true, posts 4900 and then inspects the stored result. A successful result shows a
 * share panel when NdDataHelper says sharing should pop up. Otherwise a TROChapterActivity host is
 * finished, or a text reader host is told the dialog closed.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.share.SharePanel;
import com.baidu.shucheng91.share.helper.ShareData;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;

class ShareDialogListener implements DialogInterface.OnClickListener {

    final PaymentHandler handler;

    ShareDialogListener(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        AppUtils.setPurchaseHintTmpFlag(true);
        AppUtils.setPurchaseHintFlag(true);
        handler.postStep(4900);

        ResultMessage resultMessage = handler.resultExtras.getParcelable("code_result_message");

        if (resultMessage != null && resultMessage.isSuccess() && NdDataHelper.needPopShare()) {
            final SharePanel sharePanel = new SharePanel(handler.activity, false, 1);
            sharePanel.show();
            // Starts as an empty ShareData, replaced by the host's own when the host is an
            // ROChapterActivity.
            ShareData cdata = new ShareData();

            if (handler.activity != null && handler.activity instanceof ROChapterActivity) {
                cdata = ((ROChapterActivity) handler.activity).getShareData();
            }

            cdata.setEditable(false);
            String appNameString = handler.activity.getResources().getString(R.string.app_name);
            // The share text is formatted from the app name plus the title and content already in
            // cdata; editing was disabled just before, and share mode 1 is set after.
            cdata.setContent(handler.activity.getResources().getString(R.string.share_content, appNameString, cdata.getTitle(), cdata.getContent()));
            sharePanel.setShareData(cdata);
            sharePanel.setShareMode(1);
        } else if (handler.activity != null && handler.activity instanceof TROChapterActivity) {
            handler.activity.finish();
        } else if (handler.activity != null && handler.activity instanceof TextViewerActivity ) {
            TextViewerActivity tvt = (TextViewerActivity)handler.activity;
            tvt.onPayDialogDismiss();
            tvt.setScrollFlag(false);
        }
    }
}
