/*
 * Starts the transfer feature from the typeface screen, passing a bundle with fromTypeFace set to
 * true and request code 999.
 */
package com.baidu.shucheng91.setting.color;

import android.os.Bundle;
import android.view.View;

import com.baidu.miniserver.TransferLauncher;

class TransferClickListener implements View.OnClickListener {

	final TypefaceActivity activity;
	
	TransferClickListener(TypefaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
        bundle.putBoolean("fromTypeFace", true);
        TransferLauncher.getInstance().start(activity, bundle, 999);
	}

}
