/*
 * Click handler that passes every click on its view to the owning browser's back-or-finish
 * routine.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.view.View;

class BrowserClickListener implements View.OnClickListener {
	final FileBrowser browser;

	BrowserClickListener(FileBrowser owner) {
		super();
		this.browser = owner;
	}

	@Override
	public void onClick(View v) {
		this.browser.handleBackOrFinish();
	}
}
