/*
 * Click listener that flips the clicked view's selected state; DownloadConfirmListener later reads
 * that state.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {
    final DownloadHintHandler handler;

    CheckToggleListener(DownloadHintHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}
