/*
 * Delayed task that removes the popup's window view when the handler runs it.
 */
package com.baidu.shucheng91.menu;

class DismissRunnable implements Runnable {

	final AbsPopupMenu popupMenu;

	DismissRunnable(AbsPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	@Override
	public void run() {
		popupMenu.removeWindowView();
	}

}
