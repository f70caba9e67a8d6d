/*
 * Positive-button handler for the delete-all confirmation: it dismisses the dialog, then passes
 * the bookmark the dialog was built for to the owner's onItemDeleteAll hook.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.shucheng91.favorite.model.FavoriteBook;

class DeleteAllListener implements DialogInterface.OnClickListener {
    final FavoriteOperation owner;
    final FavoriteBook item;
    
    DeleteAllListener(FavoriteOperation owner, FavoriteBook item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int witch) {
        dialog.dismiss();
        owner.onItemDeleteAll(item);
    }
}
