/*
 * Click handler that closes the typeface screen and reports a cancelled result to the activity
 * that started it for a result.
 */
package com.baidu.shucheng91.setting.color;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final TypefaceActivity activity;
	
	CancelClickListener(TypefaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

}
