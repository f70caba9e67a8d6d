/*
 * Receives clock ticks and battery level updates for a TimeTickRegistrar.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

public interface TimeBatteryListener {
    public void onTimeTick();
    public void onBatteryLevel(float level);
}
