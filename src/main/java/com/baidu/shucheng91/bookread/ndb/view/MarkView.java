/*
 * A FrameLayout that, in every constructor, inflates the mark_view layout and adds it as a child.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.shucheng.search.R;

public class MarkView extends FrameLayout {

	public MarkView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);

		this.inflateMark();
	}

	public MarkView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.inflateMark();
	}

	public MarkView(Context context) {
		super(context);

		this.inflateMark();
	}

	private void inflateMark() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// A null root drops the layout's root layout params, so FrameLayout defaults apply.
		View markBar = inflater.inflate(R.layout.mark_view, null);
		addView(markBar);
	}

}
