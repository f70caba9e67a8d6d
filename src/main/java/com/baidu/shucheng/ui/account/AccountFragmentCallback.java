/*
 * Forwards manager updates to the fragment's views. It extends the no-op stub, so showSignHint
 * stays empty. Instead, the sign hint is recomputed from needSignIn whenever user info arrives.
 */
package com.baidu.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.SlideRecommandBean;
import com.baidu.netprotocol.UserInfoBean;

import java.util.List;

class AccountFragmentCallback extends AccountViewCallbackStub {

    final AccountFragment fragment;

    AccountFragmentCallback(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showUserInfo(UserInfoBean userInfo) {
        fragment.showUserInfo(userInfo);
        // New user info can change whether a sign-in is due, so the hint is refreshed along with
        // it.
        fragment.setSignHintVisible(fragment.presenter.needSignIn());
    }

    @Override
    public void setAvatar(Drawable avatarDrawable) {
        fragment.showAvatar(avatarDrawable);
    }

    @Override
    public void showRecommendList(List<SlideRecommandBean.RecommandEntry> list) {
        if (fragment.recommendAdapter != null) {
            fragment.recommendAdapter.setEntries(list);
            fragment.recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * getView reads each icon from the manager, so redrawing the list is enough to show the new
     * icon; the arguments are not used.
     */
    @Override
    public void updateRecommendIcon(SlideRecommandBean.RecommandEntry entry,
                                    Drawable iconDrawable) {
        if (fragment.recommendAdapter != null) {
            fragment.recommendAdapter.notifyDataSetChanged();
        }
    }

}
