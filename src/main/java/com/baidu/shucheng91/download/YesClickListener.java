package com.baidu.shucheng91.download;

import android.text.TextUtils;
import android.view.View;

import java.io.File;

/**
 * Opens the downloaded file and closes the dialog.
 */
class YesClickListener implements View.OnClickListener {
    final DownloadDialogActivity activity;

    YesClickListener(DownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When there is no data or the path is empty, the dialog just closes without opening
        // anything.
        if (activity.downloadData != null && !TextUtils.isEmpty(activity.downloadData.getSavePath())) {
            activity.fileBrowserHelper.openFile(new File(activity.downloadData.getSavePath()));
        }
        // Closes in every case, after openFile has returned.
        activity.finish();
    }
}
