/*
 * Draws one chapter row as a relative layout, with the chapter name on the left and the percent on
 * the right. The name is placed left of the percent view, so a long name wraps, up to two lines,
 * before it reaches the percent text. Both text views get the skin filter when created and again
 * whenever setColor changes their colour.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.shucheng91.skin.SkinColorFilter;

public class NdChapterView extends RelativeLayout {

	private TextView nameView = null;
	private TextView percentView = null;

	public NdChapterView(final Context context) {
		super(context);

		percentView = new TextView(context);
		percentView.setTextSize(17);
		percentView.setTextColor(Color.BLACK);
		// The name view's LEFT_OF rule refers to this fixed id, so the rule can only find the
		// percent view while the id stays set.
		percentView.setId(9014);
		percentView.setClickable(false);
		percentView.setGravity(Gravity.CENTER_VERTICAL);
		percentView.setBackgroundDrawable(null);
		SkinColorFilter.getInstance().applyToView(percentView, false);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(percentView, params);

		nameView = new TextView(context);
		nameView.setTextSize(17);
		nameView.setTextColor(Color.BLACK);
		nameView.setClickable(false);
		nameView.setMaxLines(2);
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		nameView.setBackgroundDrawable(null);
		SkinColorFilter.getInstance().applyToView(nameView, false);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.LEFT_OF, 9014);
		addView(nameView, params);
	}

	public void setChapterName(final String name) {
		nameView.setText(name);
	}

	public void setPercentView(final int percent) {
		// Shows the number followed by a percent sign, e.g. 42 becomes "42%".
		percentView.setText(percent + "%");
	}

	/**
	 * The int and ColorStateList overloads do the same work; the chapter adapter uses the int form
	 * for the selected row and the state list for the others.
	 */
	public void setColor(final int color) {
		nameView.setTextColor(color);
		SkinColorFilter.getInstance().applyToView(nameView, false);
		percentView.setTextColor(color);
		SkinColorFilter.getInstance().applyToView(percentView, false);
	}

	public void setColor(final ColorStateList color) {
		nameView.setTextColor(color);
		SkinColorFilter.getInstance().applyToView(nameView, false);
		percentView.setTextColor(color);
		SkinColorFilter.getInstance().applyToView(percentView, false);
	}
}
