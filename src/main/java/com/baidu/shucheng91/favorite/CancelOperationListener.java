package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

/**
 * The dialog is not dismissed here; closing it is left to onDialogCancel in the owner.
 */
class CancelOperationListener implements DialogInterface.OnClickListener {
    final FavoriteOperation owner;
    
    CancelOperationListener(FavoriteOperation owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int witch) {
        owner.onDialogCancel();
    }
}
