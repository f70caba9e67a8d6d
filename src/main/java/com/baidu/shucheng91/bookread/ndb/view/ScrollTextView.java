/*
 * Scrollable text panel with up and down arrow images over a ScrollView. setTextLayer fills the
 * text and colours from a TextLayer via BaseLayerView.resolveColors, scrolls to the top, and
 * queues delayed messages to a ScrollTextHandler. updateArrows shows each arrow only where more
 * text lies, and adjustArrows sets both to GONE when the overflow fits within the arrows.
 * updateArrows then leaves GONE arrows untouched until setTextLayer resets them.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.nd.android.pandareaderlib.parser.ndb.BitmapUtils;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextLayer;

public class ScrollTextView extends FrameLayout {

	protected static final String TAG = BitmapUtils.tagOf(ScrollTextView.class);
	private static final int MSG_DISMISS_INDICATOR = 1;
	private static final int MSG_UPDATE_ARROW = 2;
	private static final int MSG_SHOW_INDICATOR = 3;

	private android.view.ViewGroup contentView;
	private android.widget.TextView textView;
	android.widget.ImageView upButton;
	android.widget.ImageView downButton;
	android.widget.ScrollView scrollView;
	private Handler handler;

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.initView();
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initView();
	}

	public ScrollTextView(Context context) {
		super(context);

		this.initView();
	}

	private void initView() {
		// Builds the views only once, since textView is null only before the first inflate.
		if (textView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			contentView = (ViewGroup) inflater.inflate(R.layout.scroll_text, null);

			upButton = (ImageView) contentView.findViewById(R.id.upButton);
			downButton = (ImageView) contentView.findViewById(R.id.downButton);
			scrollView = (ScrollView) contentView.findViewById(R.id.scrollView);
			scrollView.setVerticalScrollBarEnabled(false);
			scrollView.setVerticalFadingEdgeEnabled(false);
			scrollView.setSmoothScrollingEnabled(true);
			textView = (TextView) scrollView.findViewById(R.id.textView);

			upButton.setOnClickListener(new PageUpClickListener(this));
			downButton.setOnClickListener(new PageDownClickListener(this));

			addView(contentView);

			upButton.setVisibility(View.INVISIBLE);
			downButton.setVisibility(View.INVISIBLE);

			handler = new ScrollTextHandler(this);
			handler.sendMessageDelayed(handler.obtainMessage(MSG_DISMISS_INDICATOR), 500);
		}
	}


	/**
	 * Queues two show messages, at 200 ms and 1000 ms, and only after the views exist.
	 */
	public void flashIndicators() {
		if (upButton != null) {
			handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_INDICATOR), 200);
			handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_INDICATOR), 1000);
		}
	}

	final void updateArrows() {
		int scrollY = scrollView.getScrollY();
		int height = scrollView.getHeight();
		// Maximum scroll is text height minus viewport height. With text 1000 and viewport 400,
		// max is 600, reduced by 2 to 598, so scrollY 598 hides the down arrow. The up check gives
		// the same 2 px slack at the top.
		int max = (textView.getHeight()) - height;

		if (upButton.getVisibility() != View.GONE) {
			if (scrollY <= 2) {
				upButton.setVisibility(View.INVISIBLE);
			} else {
				upButton.setVisibility(View.VISIBLE);
			}
		}

		if (downButton.getVisibility() != View.GONE) {
			max -= 2;
			if (scrollY >= max) {
				downButton.setVisibility(View.INVISIBLE);
			} else {
				downButton.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setTextLayer(TextLayer layer, boolean fullscreen, boolean showTitlebar) {
		textView.setText(layer.getText());

		// Indices follow resolveColors: 0 text colour, 1 size, 2 background, 3 style.
		int[] resolved = BaseLayerView.resolveColors(getContext(), layer, true);
		textView.setTextColor(resolved[0]);
		this.setBackgroundColor(resolved[2]);
		// The one-argument setTextSize takes scaled pixels.
		textView.setTextSize(resolved[1]);
		textView.setTypeface(Typeface.DEFAULT, resolved[3]);

		upButton.setVisibility(View.INVISIBLE);
		downButton.setVisibility(View.INVISIBLE);
		// New text always starts at the top.
		scrollView.fullScroll(ScrollView.FOCUS_UP);

		invalidate();
		requestLayout();

		// The 300 ms delay lets layout measure the new text height before the arrows are judged.
		handler.sendMessageDelayed(handler.obtainMessage(MSG_UPDATE_ARROW), 300);
		handler.sendMessageDelayed(handler.obtainMessage(MSG_DISMISS_INDICATOR), 300);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// Clicks go to the inner text view, so a listener set on this frame itself never fires.
		textView.setOnClickListener(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = super.dispatchTouchEvent(event);

		switch (event.getAction()) {
		case android.view.MotionEvent.ACTION_UP:
			// Handled after children so the scroll has already moved when the indicators are
			// queued.
			this.flashIndicators();
			break;
		}
		return result;
	}

	final void adjustArrows() {
		// When the arrows are GONE, max is 0 and any overflow restores them. Otherwise the
		// overflow must exceed both arrow heights; with 30 px each, an overflow of 50 hides them.
		int needsIndicator = textView.getHeight() - scrollView.getHeight();
		int max;
		if (upButton.getVisibility() == View.GONE) {
			max = 0;
		} else {
			max = upButton.getHeight() + downButton.getHeight();
		}

		if (needsIndicator <= max) {
			upButton.setVisibility(View.GONE);
			downButton.setVisibility(View.GONE);
		} else {
			upButton.setVisibility(View.INVISIBLE);
			downButton.setVisibility(View.VISIBLE);
		}
	}

	public View getAnimationView() {
		return scrollView;
	}

}
