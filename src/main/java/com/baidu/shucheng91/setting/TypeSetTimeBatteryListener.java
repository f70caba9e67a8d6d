/*
 * Forwards clock ticks and battery level to the SettingTypeSet preview's state banner, skipping
 * each update while stateBanner is null.
 */
package com.baidu.shucheng91.setting;

class TypeSetTimeBatteryListener implements com.baidu.shucheng91.bookread.text.textpanel.TimeBatteryListener {

    final SettingTypeSet host;

    TypeSetTimeBatteryListener(SettingTypeSet host) {
        this.host = host;
    }

    @Override
    public void onTimeTick() {
        if (host.stateBanner != null) {
            host.stateBanner.setToNow();
        }
    }

    @Override
    public void onBatteryLevel(float level) {
        if (host.stateBanner != null) {
            host.stateBanner.setBattery(level);
        }
    }
}
