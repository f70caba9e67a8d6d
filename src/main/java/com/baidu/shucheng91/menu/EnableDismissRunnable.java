/*
 * Delayed task that lets the popup accept dismiss() again after its show transition.
 */
package com.baidu.shucheng91.menu;

class EnableDismissRunnable implements Runnable {

	final AbsPopupMenu popupMenu;

	EnableDismissRunnable(AbsPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	@Override
	public void run() {
		popupMenu.dismissEnabled = true;
	}

}
