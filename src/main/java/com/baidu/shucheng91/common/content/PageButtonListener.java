/*
 * Handles the paging controls under the chapter list. The previous and next buttons call the
 * activity's hooks directly. The jump text and jump button both build and show a page-number
 * dialog built as non-cancelable. The dialog holds one centred numeric EditText in a padded
 * vertical LinearLayout. The same EditText is passed to both button handlers: JumpOkListener reads
 * the page from it and JumpCancelListener hides its keyboard. Each opening creates a fresh, empty
 * field.
 */
package com.baidu.shucheng91.common.content;

import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.util.AppUtils;

class PageButtonListener implements View.OnClickListener {

	final ContentActivity activity;

	PageButtonListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_page_pre:
			activity.onPrevPageClick(view);
			break;
		case R.id.btn_page_next:
			activity.onNextPageClick(view);
			break;
		case R.id.text_jump:
		case R.id.btn_jump:
			DialogBuilder builder = new DialogBuilder(activity);
			builder.setTitle(R.string.common_label_jump_title);
			LinearLayout editLayout = new LinearLayout(activity);
			editLayout.setOrientation(LinearLayout.VERTICAL);
			editLayout.setGravity(Gravity.CENTER);
			// Padding is 5 dp left and right and 10 dp top and bottom, converted to pixels.
			editLayout.setPadding(AppUtils.dipToPx(5.0F), AppUtils.dipToPx(10.0F),
					AppUtils.dipToPx(5.0F), AppUtils.dipToPx(10.0F));
			final EditText editText = new EditText(activity);
			editText.setBackgroundResource(R.drawable.search_word);
			editText.setText("");
			// The numeric input type asks for a digit keyboard. The field can still be submitted
			// empty, which JumpOkListener checks.
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setTextColor(activity.getResources().getColor(
					R.color.black6));
			editText.setTextSize(18.0f);
			editText.setGravity(Gravity.CENTER);
			editLayout.addView(editText);
			builder.setView(editLayout);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.common_label_jump, new JumpOkListener(
					this, editText));
			builder.setNegativeButton(R.string.cancel, new JumpCancelListener(
					this, editText));
			builder.show();
			AppUtils.hideSoftInputDelayed(editText, 0L);
			break;
		default:
			// doNothing
			break;
		}
	}
}
