/*
 * Forwards each chapter list item click unchanged to ContentActivity.onItemClick, where subclasses
 * do the handling. It keeps no state besides the activity reference.
 */
package com.baidu.shucheng91.common.content;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final ContentActivity activity;

	ItemClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.onItemClick(parent, view, position, id);
	}

}
