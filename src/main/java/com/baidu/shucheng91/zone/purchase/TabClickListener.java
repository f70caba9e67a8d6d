/*
 * Handles taps on download option views whose tag is a ValueHolder. Values 0, 1 and 2 each dismiss
 * the current dialog, then either show a network-failure toast or pass the value to the action
 * listener's onChapterReady with null extras. Views without such a tag, and other values, are
 * ignored.
 */
package com.baidu.shucheng91.zone.purchase;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.download.DownloadManager;

class TabClickListener implements View.OnClickListener {
    final DownloadBarController owner;

    TabClickListener(DownloadBarController downloadBarController) {
        this.owner = downloadBarController;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag != null && (tag instanceof ValueHolder)) {
            // The value passes through unchanged as the first argument, so tag value 2 produces
            // onChapterReady(2, null, null).
            switch (((ValueHolder) tag).value) {
                case 0:
                    // The dialog is dismissed before the network check, so it closes even when the
                    // request is refused.
                    this.owner.dismissCurrentDialog();
                    if (!DownloadManager.isNetworkAvailable()) {
                        Toaster.showResource((int) R.string.common_message_netConnectFail);
                        return;
                    } else if (this.owner.actionListener != null) {
                        this.owner.actionListener.onChapterReady(0, null, null);
                        return;
                    } else {
                        return;
                    }
                case 1:
                    this.owner.dismissCurrentDialog();
                    if (!DownloadManager.isNetworkAvailable()) {
                        Toaster.showResource((int) R.string.common_message_netConnectFail);
                        return;
                    } else if (this.owner.actionListener != null) {
                        this.owner.actionListener.onChapterReady(1, null, null);
                        return;
                    } else {
                        return;
                    }
                case 2:
                    this.owner.dismissCurrentDialog();
                    if (!DownloadManager.isNetworkAvailable()) {
                        Toaster.showResource((int) R.string.common_message_netConnectFail);
                        return;
                    } else if (this.owner.actionListener != null) {
                        this.owner.actionListener.onChapterReady(2, null, null);
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }
}
