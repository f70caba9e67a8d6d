/*
 * Forwards each view click, with the clicked view, to a ViewClickCallback; with a null callback,
 * clicks do nothing.
 */
package com.baidu.shucheng91.zone.purchase;

import android.view.View;

final class CallbackClickListener implements View.OnClickListener {
    final ViewClickCallback listener;
    CallbackClickListener(ViewClickCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onViewClicked(view);
        }
    }
}
