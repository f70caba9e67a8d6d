package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;

/**
 * The PDF viewer's reader view. A tap near the left or right edge turns the page, a tap in the
 * middle shows the controls, and any tap or drag while they are shown hides them. The work is
 * handed to the activity's handler; pendingPage holds the message until it has run.
 */
class InsetsHolder extends ReaderView {
    final PdfViewActivity activity;

    InsetsHolder(PdfViewActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onTap(float x, float y) {
        // While the controls are shown, any tap only hides them and never turns a page.
        if (activity.controlsVisible) {
            send(3124);
        } else if (x < getWidth() / 5f) {
            send(3121);
        } else if (x > getWidth() * 4 / 5f) {
            send(3122);
        } else {
            send(3120);
        }
    }

    @Override
    protected void onDocMotion() {
        if (activity.controlsVisible) {
            send(3124);
        }
    }

    private void send(int what) {
        // Only one message is in flight at a time; further taps are dropped until pendingPage is 0
        // again.
        if (activity.pendingPage == 0) {
            activity.pendingPage = what;
            activity.uiHandler.sendEmptyMessage(what);
        }
    }
}
