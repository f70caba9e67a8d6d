/*
 * Handles the recommendation response for AccountManager. On a zero result code it parses the
 * payload, stores the list on the manager, notifies listeners and starts one image load per entry.
 * Any failed step returns early and leaves the previous list in place.
 */
package com.baidu.shucheng.ui.account;

import com.baidu.netprotocol.SlideRecommandBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;

import java.util.ArrayList;

class RecommendResponseHandler implements ResultCallback<BDWXResponse> {

    final AccountManager presenter;

    RecommendResponseHandler(AccountManager presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(int i, BDWXResponse bdwxResponse, LoadOptions loadOptions) {
        // A null response or a nonzero code is ignored without notifying anyone.
        if (bdwxResponse == null || bdwxResponse.getCode() != 0) {
            return;
        }

        SlideRecommandBean bean = SlideRecommandBean.getIns(bdwxResponse.getResult());
        if (bean == null) {
            return;
        }

        ArrayList<SlideRecommandBean.RecommandEntry> recommandEntries =
                bean.getPandaRecommandInfoList();

        if (recommandEntries == null) {
            return;
        }

        // An empty list still replaces the stored one and is pushed to views; the image loop then
        // does nothing.
        presenter.recommendList = recommandEntries;
        presenter.notifyRecommendList(presenter.recommendList);
        presenter.notifyLoginChanged();

        // Images are requested only after listeners have the list, so rows can first draw without
        // icons.
        for (SlideRecommandBean.RecommandEntry entry : presenter.recommendList) {
            presenter.loadRecommendImage(entry);
        }

    }

    /**
     * Errors are ignored; the manager keeps whatever list it had.
     */
    @Override
    public void onError(int i, int i1, LoadOptions loadOptions) {

    }
}
