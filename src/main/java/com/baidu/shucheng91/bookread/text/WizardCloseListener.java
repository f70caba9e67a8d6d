/*
 * Hides the chapter-update guide in the recommend popup when it is tapped, the same result as the
 * back key in RecommendPopMenu.onKeyDown.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

class WizardCloseListener implements View.OnClickListener {
    final RecommendPopMenu popup;

    WizardCloseListener(RecommendPopMenu popup2) {
        this.popup = popup2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.popup.chapterUpdateView != null) {
            this.popup.chapterUpdateView.setVisibility(8);
        }
    }
}
