/*
 * Carries an activity, a guide position and an optional callback so GuideWizard.showWizard can run
 * later on the UI thread, posted by showWithCallback.
 */
package com.baidu.shucheng91.common.guide;

import android.app.Activity;

final class ShowWizardRunnable implements Runnable {
    final GuidePosition wizard;
    final Activity activity;
    final PositionCallback callback;

    ShowWizardRunnable(Activity activity, GuidePosition wizard, PositionCallback callback) {
        this.activity = activity;
        this.wizard = wizard;
        this.callback = callback;
    }

    @Override
    public void run() {
        GuideWizard.showWizard(activity, wizard, callback);
    }
}
