/*
 * Item, view and callback, carried from CoverLoadTask to LoadHandler.
 */
package com.baidu.shucheng.ui.shelf.cover;

import android.view.View;

class LoadMessage {
	final BookShelfLoader loader;
	BookItem item;
	View view;
	CoverCallback callback;

	LoadMessage(BookShelfLoader loader) {
		this.loader = loader;
	}
}
