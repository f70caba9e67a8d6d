/*
 * Base for the reader's setting popups. It picks the fullscreen or normal popup theme, keeps the
 * panel touch callback and an optional activity, and resets the panel whenever the popup is
 * dismissed.
 */
package com.baidu.shucheng91.setting.settingpopmenu;

import android.app.Activity;
import android.content.Context;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.text.textpanel.PanelTouchCallback;
import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.PopupWindowHost;

public abstract class SettingPopMenu extends AbsPopupMenu {

	/**
	 * Public so listeners in other packages can reach it; it may be null, and each use in these
	 * files checks for that first.
	 */
	public PanelTouchCallback panel;
	
	private Activity activity;
	
	public SettingPopMenu(Context context, boolean fullscreen, PanelTouchCallback panel) {
		super(context, fullscreen ? R.style.Theme_PopupMenu_Fullscreen : R.style.Theme_PopupMenu, false);
		this.panel = panel;
	}
	
	public final void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public final Activity getActivity() {
		return activity;
	}
	
	@Override
	public void onDismiss(PopupWindowHost host) {
		if (panel != null) {
			panel.reset();
		}
	}
	
}
