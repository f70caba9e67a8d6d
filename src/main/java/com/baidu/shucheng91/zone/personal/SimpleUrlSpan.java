/*
 * Makes a range of text act as a link. A tap inside a TextView whose text is a SpannableString
 * paints a highlight behind this span's start..end range, and SimpleUrlSpanHandler clears that
 * highlight 500 ms later. The span's url is then passed to the registered listener. setPosition
 * must be given the span's character range before any click, because both the highlight and its
 * removal use start and end.
 */
package com.baidu.shucheng91.zone.personal;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;

public class SimpleUrlSpan extends ClickableSpan {
    private boolean needUnderLine = true;
    private Context context;
    private String url;
    int start;
    int end;
    private TextView mTextView;
    SpannableString mBackgroundSpand;
    private OnUrlClickListener mUrlClickListener;
    /**
     * Each span gets its own handler, which reads start, end and mBackgroundSpand back from this
     * object. The handler binds to the Looper of the thread that builds the span.
     */
    private Handler mSpanHandler = new SimpleUrlSpanHandler(SimpleUrlSpan.this);

    public SimpleUrlSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public SimpleUrlSpan(Context context, String url, boolean needUnderLine) {
        this.context = context;
        this.url = url;
        this.needUnderLine = needUnderLine;
    }

    @Override
    public void onClick(View view) {
        if (view != null && view instanceof TextView) {
            mTextView = (TextView) view;
            CharSequence charSequence = mTextView.getText();
            if (charSequence != null && charSequence instanceof SpannableString) {
                mBackgroundSpand = ((SpannableString) charSequence);
                // The highlight is drawn only when the text is a SpannableString. Other text types
                // skip it but still send the clear message below, which the handler ignores while
                // mBackgroundSpand is null.
                mBackgroundSpand.setSpan(new BackgroundColorSpan(ApplicationInit.instance.getResources().getColor(R.color.white14)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if(mSpanHandler != null){
                // Message 2 makes the handler lay a transparent background over the same range
                // after 500 ms, which hides the tap highlight.
                mSpanHandler.sendEmptyMessageDelayed(2, 500);
            }
        }
        // The listener runs on every click, even when the view is null or not a TextView.
        if (mUrlClickListener != null) {
            mUrlClickListener.onClick(url, view);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(needUnderLine);
    }

    public void setOnUrlClickListener(OnUrlClickListener listener) {
        this.mUrlClickListener = listener;
    }

    public void setPosition(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public interface OnUrlClickListener {
        void onClick(String url, View view);
    }
}
