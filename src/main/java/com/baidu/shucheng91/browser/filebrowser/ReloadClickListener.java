/*
 * Click handler that hides the browser's menu popup and then has the browser initialize its
 * fragment manager again.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final FileBrowser browser;

	ReloadClickListener(FileBrowser owner) {
		super();
		this.browser = owner;
	}

	@Override
	public void onClick(View v) {
		this.browser.menuPopup.hide();
		this.browser.initFragmentManager();
	}
}
