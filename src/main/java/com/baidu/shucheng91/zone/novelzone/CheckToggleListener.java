/*
 * Tapping the batch-payment check view flips its selected state, which ConfirmDialogListener reads
 * when the dialog is confirmed.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {
    final com.baidu.shucheng91.zone.novelzone.ChapterMessageHandler owner;
    CheckToggleListener(com.baidu.shucheng91.zone.novelzone.ChapterMessageHandler o){owner=o;}
    public void onClick(View v) { v.setSelected(!v.isSelected()); }
}
