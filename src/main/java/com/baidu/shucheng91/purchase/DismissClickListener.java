/*
 * Button listener for the pay-error dialog ChapterPurchaser builds; any click simply dismisses
 * that dialog.
 */
package com.baidu.shucheng91.purchase;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final ChapterPurchaser purchaser;

    DismissClickListener(ChapterPurchaser purchaser) {
        this.purchaser = purchaser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
