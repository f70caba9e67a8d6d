/*
 * Routes clicks from the search popup, forwarding a click on the start button to the owning menu's
 * click handler.
 */
package com.baidu.shucheng91.setting.settingpopmenu;

import android.view.View;

import com.baidu.shucheng.search.R;

class SearchPopMenuClickListener implements View.OnClickListener {
	final SearchPopMenu owner;

	SearchPopMenuClickListener(SearchPopMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_start_button) {
			owner.clickHandler.onClick(v);
		}
		if (v.getId() == R.id.middle_view) {
		}
	}

}
