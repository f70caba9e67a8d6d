/*
 * Forwards chapter list long presses to ContentActivity.onItemLongClick. It always returns true,
 * so the list treats every long press as consumed whatever the hook does.
 */
package com.baidu.shucheng91.common.content;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ContentActivity activity;

	ItemLongClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.onItemLongClick(parent, view, position, id);
		return true;
	}

}
