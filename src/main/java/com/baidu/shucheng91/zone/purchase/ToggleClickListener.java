/*
 * Flips the clicked view's selected state and reports the new value to a ViewSelectCallback; the
 * flip happens even when no callback is set.
 */
package com.baidu.shucheng91.zone.purchase;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final ViewSelectCallback listener;
    ToggleClickListener(ViewSelectCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        boolean selected = !view.isSelected();
        view.setSelected(selected);
        if (listener != null) {
            listener.onViewSelected(view, selected);
        }
    }
}
