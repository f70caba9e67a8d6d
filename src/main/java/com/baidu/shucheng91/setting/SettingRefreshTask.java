/*
 * UI-thread half of SettingInitTask: it reloads the skin color matrix, then asks the owning
 * settings activity to redraw its settings views.
 */
package com.baidu.shucheng91.setting;

import com.baidu.shucheng91.skin.SkinColorFilter;

class SettingRefreshTask implements Runnable {

    private final SettingInitTask task;

    SettingRefreshTask(SettingInitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        SkinColorFilter.getInstance().loadColorMatrix();
        task.owner.other.refreshSettingsViews();
    }
}
