/*
 * Keeps a Wait activity open by sleeping in steps of sInterval while sEnabled holds, or for one
 * step if isOneTime is set. It then finishes the activity with the transferResultCode extra as its
 * result, or -1 if the extra is missing.
 */
package com.baidu.shucheng91.common;

import com.nd.android.pandareaderlib.util.Logger;

class WaitThread extends Thread {
    final Wait wait;

    WaitThread(Wait wait) {
        this.wait = wait;
    }

    @Override
    public void run() {
        try {
            while (Wait.sEnabled) {
                Thread.sleep(Wait.sInterval);
                if (wait.isOneTime) {
                    break;
                }
            }
            wait.setResult(wait.getIntent().getIntExtra("transferResultCode", -1),
                    wait.getIntent());
            wait.finish();
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
