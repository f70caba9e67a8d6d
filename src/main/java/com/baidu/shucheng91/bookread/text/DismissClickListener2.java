/*
 * Dismisses the recommend popup on any click; the popup attaches it to its empty area outside the
 * content panel.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    final RecommendPopMenu popup;

    DismissClickListener2(RecommendPopMenu popup2) {
        this.popup = popup2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.popup.dismiss();
    }
}
