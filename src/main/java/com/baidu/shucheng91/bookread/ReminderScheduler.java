/*
 * Worker-thread pass started by startWorker: it stops the reminder if it is turned off or no
 * reading screen is on top, and otherwise arms a one-shot timer.
 */
package com.baidu.shucheng91.bookread;

import com.baidu.shucheng91.setting.ReadSettings;

import java.util.Timer;

final class ReminderScheduler implements Runnable {
    
    @Override
    public void run() {
        int position = ReadSettings.getInstance().getEyestrainIntervalIndex();

        // Disabled or not reading screen?
        if (EyestrainManager.getIntervalMs(position) == -1
                || !EyestrainManager.isReadingScreen()) {
            EyestrainManager.stopTimer();
        } else if (EyestrainManager.timer == null) {
            EyestrainManager.timerActive = true;
            EyestrainManager.timer = new Timer("eyestrain_timer_" + System.currentTimeMillis());
            EyestrainManager.timer.schedule(new ReminderTask(this), EyestrainManager.getIntervalMs(position));
        }
    }
}
