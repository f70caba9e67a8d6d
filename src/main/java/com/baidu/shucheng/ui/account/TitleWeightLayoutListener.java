/*
 * Sets a recommendation title's layout weight once its row is laid out: weight 1 when the title's
 * text is wider than 180 dp, 0 otherwise.
 */
package com.baidu.shucheng.ui.account;

import android.text.Layout;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng91.util.AppUtils;

class TitleWeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final RecommendAdapter adapter;
    final TextView textView;

    TitleWeightLayoutListener(RecommendAdapter adapter, TextView titleView) {
        this.adapter = adapter;
        this.textView = titleView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        ViewTreeObserver observer = textView.getViewTreeObserver();
        // Removed first so it runs once per registration; getView adds a new listener each time a
        // row is bound.
        observer.removeGlobalOnLayoutListener(this);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // Adding 0.5 makes the int cast round to nearest. If dipToPx(180f) gives 360, a measured
        // 360.6 becomes 361 and gets weight 1, while 359.4 becomes 359 and gets weight 0.
        float width = Layout.getDesiredWidth(textView.getText(), textView.getPaint()) + .5f;
        if ((int) width > AppUtils.dipToPx(180f)) {
            layoutParams.weight = 1;
        } else {
            layoutParams.weight = 0;
        }
        textView.setLayoutParams(layoutParams);
    }
}
