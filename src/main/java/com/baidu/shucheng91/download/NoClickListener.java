package com.baidu.shucheng91.download;

import android.view.View;

/**
 * Closes the dialog without opening the file.
 */
class NoClickListener implements View.OnClickListener {
    final DownloadDialogActivity activity;

    NoClickListener(DownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing is opened and the downloaded file is left as it is.
        activity.finish();
    }
}
