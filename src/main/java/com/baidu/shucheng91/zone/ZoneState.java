/*
 * Shared state reached through getInstance, which returns the single instance held by
 * ZoneStateHolder. Only the enabled flag can be read and written; downloadData can only be set.
 */
package com.baidu.shucheng91.zone;

import com.baidu.shucheng91.download.DownloadData;

public class ZoneState {
	private boolean enabled = false;
	private boolean loading = false;
	private boolean defaultOn = true;
	private boolean paused = false;
	private boolean checked = false;
	private DownloadData downloadData;
	
	/**
	 * Package-private, so code outside this package goes through getInstance.
	 */
	ZoneState() {}

	public static ZoneState getInstance() {
		return ZoneStateHolder.instance;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setDownloadData(DownloadData data) {
		downloadData = data;
	}
}
