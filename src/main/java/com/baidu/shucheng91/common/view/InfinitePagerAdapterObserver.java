/*
 * Passes an inner adapter's change notifications on to its PagerAdapterWrapper, so the wrapper's
 * observers see them; invalidation goes only to the superclass.
 */
package com.baidu.shucheng91.common.view;

import android.database.DataSetObserver;

class InfinitePagerAdapterObserver extends DataSetObserver {

	final PagerAdapterWrapper adapter;
	
	InfinitePagerAdapterObserver(PagerAdapterWrapper adapterwrapper) {
		adapter = adapterwrapper;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
	}
}
