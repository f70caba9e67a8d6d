/*
 * CopyCallback that adds each progress report to the static ClearCacheActivity.scannedSize, turns
 * the total into a percentage of cacheSize and posts a ProgressUpdater to the UI thread.
 */
package com.baidu.shucheng91.setting;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.file.CopyCallback;
import com.baidu.shucheng91.file.FileUtils;

class ClearCacheProgressListener implements CopyCallback {

    final ClearCacheActivity activity;

    ClearCacheProgressListener(ClearCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(String path, long scannedSize) {

        ClearCacheActivity.scannedSize += scannedSize;

        // A zero cacheSize reports 100 to avoid dividing by zero; 30 scanned of 120 gives 25.
        int percent = (ClearCacheActivity.cacheSize == 0) ? 100 : (int) (ClearCacheActivity.scannedSize * 100 / ClearCacheActivity.cacheSize);

        // The running total can pass cacheSize, so the value is capped at 100.
        if (percent >= 100) {
            percent = 100;
        }

        activity.runOnUiThread(new ProgressUpdater(this, percent));
    }

    @Override
    public void onFinish() {
        if (!FileUtils.deleting) {
            Toaster.showResource(R.string.clear_cache_success);
        }
        // The activity finishes whether or not the toast was shown.
        activity.finish();
    }

}
