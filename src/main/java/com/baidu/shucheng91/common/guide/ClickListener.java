/*
 * Click handler that dismisses the guide for its position through GuideWizard.dismiss, whichever
 * view was clicked.
 */
package com.baidu.shucheng91.common.guide;

import android.view.View;

final class ClickListener implements View.OnClickListener {
	final GuidePosition position;

	ClickListener(GuidePosition position) {
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		GuideWizard.dismiss(position);
	}
}
