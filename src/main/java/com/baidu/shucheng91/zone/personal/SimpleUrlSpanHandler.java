/*
 * Handles the delayed messages a SimpleUrlSpan sends to recolour its start..end range in the
 * SpannableString captured on its last click. What 1 paints the range red and what 2 paints it
 * transparent. Other codes, and a span with no captured text, do nothing.
 */
package com.baidu.shucheng91.zone.personal;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

class SimpleUrlSpanHandler extends Handler {
    final SimpleUrlSpan span;

    SimpleUrlSpanHandler(SimpleUrlSpan span) {
        this.span = span;
    }

    @Override
    public void handleMessage(Message msg) {
        if (span.mBackgroundSpand != null) {
            if (msg.what == 1) {
                span.mBackgroundSpand.setSpan(new BackgroundColorSpan(Color.RED), span.start, span.end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (msg.what == 2) {
                span.mBackgroundSpand.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), span.start, span.end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }
}
