/*
 * Handler that drives the download indicator on the owner's right view from three message codes.
 * 1200 shows the total stored in DownloadTaskManager, 1300 shows the finish state, and 1400
 * carries a progress value in arg1. View updates are skipped when rightView is null, and every
 * message is passed to super.handleMessage afterwards.
 */
package com.baidu.shucheng91.zone.purchase;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.content.ContentActivity;
import com.baidu.shucheng91.skin.SkinColorFilter;

class ProgressHandler extends Handler {
    final DownloadBarController owner;

    ProgressHandler(DownloadBarController downloadBarController) {
        this.owner = downloadBarController;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1200:
                if (this.owner.rightView != null) {
                    int total = DownloadTaskManager.getTotal();
                    this.owner.rightView.setText(this.owner.getProgressText(total));
                    this.owner.rightView.setBackgroundResource(this.owner.getWaitingIcon(total));
                    SkinColorFilter.getInstance().applyToBackground(this.owner.rightView, false);
                    break;
                }
                break;
            case 1300:
                Object obj = message.obj;
                // Success shows the text for 100, then schedules ClearTextTask 300 ms later. A
                // missing, foreign or unsuccessful payload resets the view at once.
                if (obj != null && (obj instanceof FinishFlag) && ((FinishFlag) obj).success) {
                    if (this.owner.rightView != null) {
                        this.owner.rightView.setText(this.owner.getProgressText(100));
                        this.owner.rightView.setBackgroundResource(this.owner.getWaitingIcon(100));
                        SkinColorFilter.getInstance().applyToBackground(this.owner.rightView, false);
                    }
                    postDelayed(new ClearTextTask(this), 300);
                    break;
                } else {
                    if (this.owner.rightView != null) {
                        this.owner.rightView.setText("");
                        this.owner.rightView.setBackgroundResource(R.drawable.title_batch_sel);
                        SkinColorFilter.getInstance().applyToBackground(this.owner.rightView, false);
                    }
                    break;
                }
            case 1400:
                int progress = message.arg1;
                // arg1 of 0 or below asks the owner to refresh. From 1 to 99, the text and icon
                // are updated, and the view is made visible (0 is View.VISIBLE) only while the
                // ContentActivity shows its content. At 100 or more, the download state ends; for
                // example arg1 45 shows the text for 45.
                if (progress <= 0) {
                    this.owner.requestRefresh();
                    break;
                } else if (progress < 100) {
                    if (this.owner.rightView != null) {
                        this.owner.rightView.setText(this.owner.getProgressText(progress));
                        this.owner.rightView.setBackgroundResource(this.owner.getWaitingIcon(progress));
                        SkinColorFilter.getInstance().applyToBackground(this.owner.rightView, false);
                        if ((this.owner.activity instanceof ContentActivity) && ((ContentActivity) this.owner.activity).isContentVisible()) {
                            this.owner.rightView.setVisibility(0);
                            break;
                        }
                    }
                } else {
                    this.owner.updateDownloadState(false);
                    break;
                }
                break;
        }
        super.handleMessage(message);
    }
}
