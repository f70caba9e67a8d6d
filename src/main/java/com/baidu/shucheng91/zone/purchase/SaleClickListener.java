/*
 * Forwards a click to DownloadBarController.onSaleClick with a null callback, so the view's
 * SaleInfo tag drives the action.
 */
package com.baidu.shucheng91.zone.purchase;

import android.view.View;

class SaleClickListener implements View.OnClickListener {
	final DownloadBarController controller;
	
	SaleClickListener(DownloadBarController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.onSaleClick(v, null);
	}
}
