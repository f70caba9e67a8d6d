/*
 * Click handler that, only when the browser has a context activity, launches the transfer launcher
 * with request code 10030 and then hides the browser's menu popup.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.view.View;

import com.baidu.miniserver.TransferLauncher;

class CancelScanClickListener implements View.OnClickListener {
	final FileBrowser browser;

	CancelScanClickListener(FileBrowser owner) {
		super();
		this.browser = owner;
	}

	@Override
	public void onClick(View v) {
		if (this.browser.contextActivity != null) {
			TransferLauncher.getInstance().launch(this.browser.contextActivity, null, 10030);
			this.browser.menuPopup.hide();
		}
	}
}
