package com.baidu.shucheng91.share.helper;

import android.content.res.Resources;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.share.SharePanel;

class ShareRewardTask implements Runnable {

    final SinaShareCallback callback;

    ShareRewardTask(SinaShareCallback callback) {
        this.callback = callback;
    }


    @Override
    public void run() {
        // Once today's share reward is used up, only a tip is shown and no reward request is
        // sent. The request also needs non-null shareData.
        if (!SharePanel.isShareAllowedToday()) {
            Resources resources = ApplicationInit.appContext.getResources();
            String tip = resources.getString(R.string.share_tip_cannot);
            Toaster.showShort(tip);
        } else if (callback.shareData != null) {
            SharePanel.sendShareRequest(NetParameters.getShareGetCoinUrl());
        }
    }

}
