/*
 * Negative-button listener for the photo picker dialog; a click only dismisses the dialog it
 * belongs to.
 */
package com.baidu.shucheng91.zone.account;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final PhotoPicker owner;

    DismissListener(PhotoPicker photoPicker) {
        this.owner = photoPicker;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
