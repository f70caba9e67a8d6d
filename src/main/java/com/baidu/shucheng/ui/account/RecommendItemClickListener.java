/*
 * Opens a clicked recommendation. It reads the entry from the row's tag, passes it to the
 * manager's addRecommend, hides that row's hint at once, and opens the entry's link in
 * CommWebViewActivity.
 */
package com.baidu.shucheng.ui.account;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netprotocol.SlideRecommandBean;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommWebViewActivity;

class RecommendItemClickListener implements AdapterView.OnItemClickListener {

    final AccountFragment fragment;

    RecommendItemClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is not used. This check also skips the sign-in header row, which gets no
        // entry tag.
        if (view == null || view.getTag() == null
                || !(view.getTag() instanceof SlideRecommandBean.RecommandEntry)) {
            return;
        }

        SlideRecommandBean.RecommandEntry entry = (SlideRecommandBean.RecommandEntry) view.getTag();
        fragment.presenter.addRecommend(entry);
        fragment.setViewVisibility(view.findViewById(R.id.hint), View.GONE);

        String url;
        // A urlType of 0 sends the href through NetParameters.getSlidAdUrl; any other value opens
        // the href as it is.
        if (entry.getUrlType() == 0) {
            url = NetParameters.getSlidAdUrl(entry.getHref());
        } else {
            url = entry.getHref();
        }

        CommWebViewActivity.openUrl(fragment.baseActivity, url);
    }
}
