package com.baidu.shucheng91.zone.ndaction;

import java.util.TimerTask;

/**
 * Clears the pending action and the timer when the delay has passed
 *
 */
class ResetPendingTask extends TimerTask{
    
    final NdActionLauncher owner;
    
    ResetPendingTask(NdActionLauncher launcher) {
        owner = launcher;
    }

    /**
     * Fires 2000 ms after the last runAction and clears the shared pending action, so a repeat can
     * run again.
     */
    @Override
    public void run() {
        owner.cancelTimer();
        NdActionLauncher.pendingAction = null;
    }
}
