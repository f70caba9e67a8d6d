/*
 * Passes time and battery events to a TextViewerActivity: each time tick refreshes the battery
 * banner's clock, and each battery change updates the banner and the shared PanelStatus scale.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.bookread.text.textpanel.PanelStatus;
import com.baidu.shucheng91.bookread.text.textpanel.TimeBatteryListener;

class StatusListener implements TimeBatteryListener {

    StatusListener(TextViewerActivity textViewerActivity) {
        activity = textViewerActivity;
    }

    final TextViewerActivity activity;

    @Override
    public void onTimeTick() {
        // Both callbacks do nothing while the activity has no banner, so events before it exists
        // are dropped.
        if (activity.batteryBanner != null) {
            activity.batteryBanner.setToNow();
        }
    }

    @Override
    public void onBatteryLevel(float powerPercent) {
        if (activity.batteryBanner != null) {

            activity.batteryBanner.setBattery(powerPercent);
            // Sets the shared PanelStatus scale to the same percent only when a banner exists.
            PanelStatus.getInstance().setScale(powerPercent);

        }
    }
}
