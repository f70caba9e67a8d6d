/*
 * Shows a book cover with the book's title beneath it, inside a RelativeLayout centred
 * horizontally. The constructor builds both children in order. First comes the cover view, sized
 * to the intrinsic size of bookcover_0. Then comes a two-line title view, hidden until setBookName
 * gives it text. The title sits below the cover through the fixed id 268433809 and is 8dp wider
 * than the cover. Setters later swap the cover drawable or adjust the title's text, margin,
 * padding and colour.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.shelf.BookCoverImageView;
import com.baidu.shucheng91.bookread.text.AutoTextView;
import com.baidu.shucheng91.util.AppUtils;

public class BookCoverLayout extends RelativeLayout {
	/**
	 * Left and top margin of the cover, 2dp converted to pixels once when the class loads.
	 */
	public static final int margin = AppUtils.dipToPx(2.0F);

	private DisplayMetrics displayMetrics;
	private BookCoverImageView coverView;
	AutoTextView nameView;

	/**
	 * Intrinsic size of bookcover_0; the cover keeps this size even after other drawables are set,
	 * and the title width is derived from the width.
	 */
	private int coverWidth, coverHeight;

	public BookCoverLayout(Context context) {
		this(context, null);
	}

	public BookCoverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Goes to super directly because the public setGravity override is marked deprecated for
		// callers.
		super.setGravity(Gravity.CENTER_HORIZONTAL);
		loadDisplayMetrics();
		setupViews();
	}

	private void loadDisplayMetrics() {
		displayMetrics = getResources().getDisplayMetrics();
	}

	private void setupViews() {
		addCoverView();
		addNameView();
	}

	private void addCoverView() {
		coverView = new BookCoverImageView(getContext());
		// The title's BELOW rule refers to this same id, so the two values must match.
		coverView.setId(268433809);
		coverView.setShadowVisible(true);
		Drawable cover0 = getResources().getDrawable(R.drawable.bookcover_0);
		coverWidth = cover0.getIntrinsicWidth();
		coverHeight = cover0.getIntrinsicHeight();
		coverView.setImageDrawable(cover0);
		LayoutParams layoutParams = new LayoutParams(coverWidth, coverHeight);
		layoutParams.addRule(CENTER_HORIZONTAL);
		layoutParams.leftMargin = layoutParams.topMargin = margin;
		addView(coverView, layoutParams);
	}

	private void addNameView() {
		nameView = new AutoTextView(getContext());
		nameView.setGravity(Gravity.CENTER_HORIZONTAL);
		nameView.setLines(2);
		nameView.setMaxLines(2);
		nameView.setTextSize(14f);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setTextColor(getResources().getColor(R.color.blue2));
		nameView.getViewTreeObserver().addOnGlobalLayoutListener(
				new LineCountGravityListener(this));
		nameView.setVisibility(View.GONE);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 5dp rounded to the nearest pixel; at density 1.5 this gives 7.5 + 0.5 = 8, so 8px.
		layoutParams.topMargin = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, displayMetrics) + 0.5);
		// With a 100px cover at density 2, the title width is 100 + (16 + 0.5 truncated to 16) =
		// 116px, centred under the cover.
		layoutParams.width = coverWidth + (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, displayMetrics) + 0.5);
		// 书名放在封面下方
		layoutParams.addRule(BELOW, 268433809);
		addView(nameView, layoutParams);
	}

	@Deprecated
	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
	}

	/**
	 * true installs bookcover_selector as the image and false clears it; either replaces any
	 * drawable given to setBookCover.
	 */
	public void setIsNeedImageSelector(boolean need) {
		if (coverView != null) {
			if (need)
				coverView.setImageResource(R.drawable.bookcover_selector);
			else
				coverView.setImageDrawable(null);
		}
	}

	public void setBookCover(Drawable drawable) {
		coverView.setImageDrawable(drawable);
	}

	/**
	 * 设置书名
	 * @param bookName
	 * @param canHide [true: 不在占位] [false:占位]
	 */
	public void setBookName(String bookName, boolean canHide) {
		// For null or empty names the old text is kept but hidden; GONE gives up the title's
		// space, while INVISIBLE keeps it so covers stay aligned.
		if (!TextUtils.isEmpty(bookName)) {
			nameView.setText(bookName);
			nameView.setVisibility(RelativeLayout.VISIBLE);
		} else {
			nameView.setVisibility(canHide ? RelativeLayout.GONE : RelativeLayout.INVISIBLE);
		}
	}

	public void setBookName(String bookName) {
		// Defaults to canHide true, so a missing name collapses the title area.
		setBookName(bookName, true);
	}

	@SuppressWarnings("UnusedReturnValue")
	public BookCoverLayout setBookNameTopMargin(int topMargin) {
		if (nameView != null) {
			ViewGroup.LayoutParams layoutParams = nameView.getLayoutParams();
			// Only RelativeLayout params carry the margin changed here, and requestLayout makes
			// the new margin take effect.
			if (layoutParams != null && layoutParams instanceof LayoutParams) {
				((LayoutParams) layoutParams).topMargin = topMargin;
				requestLayout();
			}
		}
		return this;
	}

	/**
	 * 设置书名内边距，负值表示保留原值
	 */
	@SuppressWarnings("UnusedReturnValue")
	public BookCoverLayout setBookNamePadding(int left, int top, int right, int bottom) {
		if (nameView != null) {
			int padLeft, padTop, padRight, padBottom;
			// For example, (-1, 4, -1, 0) keeps the current left and right padding and sets top to
			// 4 and bottom to 0.
			padLeft = left < 0 ? nameView.getPaddingLeft() : left;
			padTop = top < 0 ? nameView.getPaddingTop() : top;
			padRight = right < 0 ? nameView.getPaddingRight() : right;
			padBottom = bottom < 0 ? nameView.getPaddingBottom() : bottom;
			nameView.setPadding(padLeft, padTop, padRight, padBottom);
		}
		return this;
	}

	public void setBookNameSingleLine(boolean single) {
		if (nameView != null) {
			nameView.setSingleLine(single);
		}
	}

	public void setBookNameTextColor(int color) {
		if (nameView != null) {
			nameView.setTextColor(color);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		checkChildCount();
	}

	private void checkChildCount() {
		int childCount = getChildCount();
		// The constructor has already added the cover and the title, so XML inflation may
		// contribute at most one more child before this throws.
		if (childCount > 3) {
			throw new IllegalArgumentException(getClass().getSimpleName()
					+ " Usage Error!");
		}
	}

}
