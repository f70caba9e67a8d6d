/*
 * Negative-button handler for the single-bookmark delete confirmation in FavoriteOperation; a
 * click dismisses the dialog and does nothing else.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final FavoriteOperation owner;
    
    CancelListener(FavoriteOperation owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int witch) {
        dialog.dismiss();
    }
}
