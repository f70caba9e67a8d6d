/*
 * Handles a row picked in the operation menu that FavoriteOperation.showOperationDialog builds for
 * action 2, and turns the chosen row into a follow-up call on the owner.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.shucheng91.favorite.model.FavoriteBook;

class OperationMenuListener implements DialogInterface.OnClickListener {
    final FavoriteOperation owner;
    final FavoriteBook item;
    
    OperationMenuListener(FavoriteOperation owner, FavoriteBook item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int witch) {
        dialog.dismiss();
        // Row 0 goes to onItemClick, row 1 opens the single-delete confirmation (action 0) and row
        // 2 the delete-all confirmation (action 1); other rows are ignored.
        switch (witch) {
        case 0:
            owner.onItemClick(item);
            break;
        case 1:
            owner.showOperationDialog(0, item);
            break;
        case 2:
            owner.showOperationDialog(1, item); 
            break;
        default:
            break;
        }
    }
}
