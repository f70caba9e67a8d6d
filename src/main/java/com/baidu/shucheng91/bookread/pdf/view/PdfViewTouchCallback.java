package com.baidu.shucheng91.bookread.pdf.view;

import android.view.View;

import com.baidu.shucheng91.common.ViewVisibilityListener;

/**
 * Receives view visibility updates; both callbacks do nothing.
 */
class PdfViewTouchCallback implements ViewVisibilityListener {
    final PdfViewActivity activity;

    /**
     * Stores the argument.
     * 
     * @param activity the owning activity.
     */
    PdfViewTouchCallback(PdfViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Receives notification that a view has appeared. 收到视图已出现的通知。
     * 
     * @param view the appearing view.
     */
    @Override
    public void onViewShown(View view) {
    }

    /**
     * Receives notification that a view has disappeared.
     * 
     * @param view the disappearing view.
     */
    @Override
    public void onViewHidden(View view) {
    }
}
