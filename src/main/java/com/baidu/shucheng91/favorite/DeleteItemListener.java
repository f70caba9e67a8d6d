/*
 * Positive-button handler for the single-delete confirmation: it dismisses the dialog, then passes
 * the bookmark the dialog was built for to the owner's onItemDelete hook.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.shucheng91.favorite.model.FavoriteBook;

class DeleteItemListener implements DialogInterface.OnClickListener {
    final FavoriteOperation owner;
    final FavoriteBook item;
    
    DeleteItemListener(FavoriteOperation owner, FavoriteBook item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int witch) {
        dialog.dismiss();
        owner.onItemDelete(item);
    }
}
