/*
 * Forwards each view click, with the clicked view, to OnViewClickListener.onViewClick; with a null
 * listener, clicks are ignored.
 */
package com.baidu.shucheng91.zone.purchase;

import android.view.View;

final class DelegateClickListener implements View.OnClickListener {
    final OnViewClickListener listener;
    DelegateClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onViewClick(view);
        }
    }
}
