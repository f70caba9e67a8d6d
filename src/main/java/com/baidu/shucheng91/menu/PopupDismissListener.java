/*
 * Callback that is told once a popup's window view has been removed.
 */
package com.baidu.shucheng91.menu;

public interface PopupDismissListener {
	
	public void onDismiss(PopupWindowHost popupWindowHost);

}
