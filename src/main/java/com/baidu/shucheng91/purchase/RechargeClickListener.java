/*
 * Dialog listener that cancels the dialog, then either asks the callback for a share prompt or,
 * when hosted by a TextViewerActivity, leaves the reader and clears its scroll flag. The share
 * prompt needs a successful recharge message and NdDataHelper reporting that sharing is due.
 */
package com.baidu.shucheng91.purchase;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.ResultMessage;

class RechargeClickListener implements DialogInterface.OnClickListener {

    final ChapterPurchaser purchaser;

    final Activity activity;

    final ResultMessage message;

    final ShareCallback callback;

    RechargeClickListener(final ChapterPurchaser purchaser, final ResultMessage message, final ShareCallback callback,
            final Activity activity) {
        this.purchaser = purchaser;
        this.message = message;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        // When the share condition holds but the callback is null, nothing more happens: the
        // reader-exit branch is skipped too.
        if (this.message != null && this.message.isSuccess()
                && NdDataHelper.needPopShare()) {
            if (this.callback != null) {
                callback.onShareNeeded();
            }
        } else if (activity != null && activity instanceof TextViewerActivity) {
            ((TextViewerActivity) activity).exitReader();
            ((TextViewerActivity) activity).setScrollFlag(false);
        }
    }

}
