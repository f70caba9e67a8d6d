package com.baidu.shucheng91.zone.ndaction;

import android.content.DialogInterface;

class RechargePandaCoinCancelListener implements DialogInterface.OnClickListener {
    final RechargePandaCoinNdAction action;

    /**
     * Creates the cancel listener for the given recharge action
     * 
     * @param parent owning recharge action
     */
    RechargePandaCoinCancelListener(RechargePandaCoinNdAction parent) {
        action = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel only closes the dialog, and no recharge starts.
        dialog.cancel();
    }
}
