/*
 * Stand-in for the status-bar frame of the pager widget library (com.baidu.wx.pagerlib), which
 * can't be had: a small working replacement. It is the frame BaseActivity puts around an
 * activity's content; it passes the window insets on to every child, so each can fit itself to
 * the system bars.
 */
package com.baidu.wx.pagerlib.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class StatusBarFrameLayout extends FrameLayout {

    public StatusBarFrameLayout(Context context) {
        super(context);
    }

    public StatusBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).dispatchApplyWindowInsets(insets);
        }
        return insets;
    }
}
