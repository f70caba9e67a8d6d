/*
 * Runnable posted to the UI thread that shows an already capped percent on pgb_clear and as text
 * in tv_clear_pg, so 25 shows "25%".
 */
package com.baidu.shucheng91.setting;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng.search.R;

class ProgressUpdater implements Runnable {

    final ClearCacheProgressListener parent;

    final int percent;

    ProgressUpdater(ClearCacheProgressListener progressListener, int progress) {
        this.parent = progressListener;
        percent = progress;
    }

    @Override
    public void run() {
        ((ProgressBar) parent.activity.findViewById(R.id.pgb_clear)).setProgress(percent);
        ((TextView) parent.activity.findViewById(R.id.tv_clear_pg)).setText(Integer.toString(percent) + "%");
    }
}
