package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

/**
 * Negative button of the operation menu; it only closes the dialog.
 */
class CancelOperationListener implements DialogInterface.OnClickListener {
    final FavoriteOperation owner;
    
    CancelOperationListener(FavoriteOperation owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int witch) {
        dialog.dismiss();
    }
}
