/*
 * Negative-button handler for the delete-all bookmark confirmation that FavoriteOperation builds;
 * a click only dismisses the dialog.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class CancelAllListener implements DialogInterface.OnClickListener {
    final FavoriteOperation owner;
    
    CancelAllListener(FavoriteOperation owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int witch) {
        dialog.dismiss();
    }
}
