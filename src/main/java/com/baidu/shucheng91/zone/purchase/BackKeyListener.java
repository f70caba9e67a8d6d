/*
 * Dialog key listener that turns a released back key into a callback with a null view, so a back
 * press in the dialog reaches the same handler as a click.
 */
package com.baidu.shucheng91.zone.purchase;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final ViewClickCallback listener;

    BackKeyListener(ViewClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean eventHandled = false;
        // Only the up action counts, so one press fires once; the key is consumed even when no
        // listener is set.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            if (listener != null) {
                listener.onViewClicked(null);
            }
            eventHandled = true;
        }
        return eventHandled;
    }
}
