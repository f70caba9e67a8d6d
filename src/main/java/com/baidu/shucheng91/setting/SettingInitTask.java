/*
 * Runnable that restores default reading, skin, screen and play-mode settings, showing tips first
 * for a logged-in account, then posts a SettingRefreshTask to the UI thread.
 */
package com.baidu.shucheng91.setting;

import com.baidu.shucheng91.AccountManager;
import com.baidu.shucheng91.bookread.text.listen.PlayModeSettings;
import com.baidu.shucheng91.tip.TipsLauncher;
import com.baidu.shucheng91.setting.power.ScreenSettings;
import com.baidu.shucheng91.skin.SkinManager;

class SettingInitTask implements Runnable {

	final ShowDialogListener owner;

	SettingInitTask(ShowDialogListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (AccountManager.getInstance().isLoggedIn()) {
			TipsLauncher.showAllTips(owner.other);
		}

		ReadSettings.getInstance().resetDefaults();
		SkinManager.clearCache();
		ReadSettings.getInstance().setRestoreFlag(true);

		ScreenSettings.resetKeepScreenOn();
		PlayModeSettings.resetPlayMode();

		// Posted last so the refresh sees every value reset above.
		owner.other.runOnUiThread(new SettingRefreshTask(this));
	}
}
