/*
 * Timer callback: if the reminder is still armed and a reading screen is on top, it posts message
 * 0 to open the reminder, then stops the timer so a later pass can arm a new one.
 */
package com.baidu.shucheng91.bookread;

import java.util.TimerTask;

class ReminderTask extends TimerTask {
    
    final ReminderScheduler scheduler;
    
    ReminderTask(ReminderScheduler s) {
        this.scheduler = s;
    }
    
    @Override
    public void run() {
        if (EyestrainManager.timerActive && EyestrainManager.isReadingScreen()) {
            // Open the eyestrain protection screen right now.
            if (EyestrainManager.uiHandler != null) {
                EyestrainManager.uiHandler.sendEmptyMessage(0);
            }
            EyestrainManager.stopTimer();
        }
    }
}
