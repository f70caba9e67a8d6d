/*
 * Implements every AccountViewCallback method with an empty body, so a listener can extend it and
 * override only the updates it handles, as AccountFragmentCallback does.
 */
package com.baidu.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.SlideRecommandBean;
import com.baidu.netprotocol.UserInfoBean;

import java.util.List;

public class AccountViewCallbackStub implements AccountViewCallback {

    @Override
    public void showUserInfo(UserInfoBean userInfo) {

    }

    @Override
    public void setAvatar(Drawable avatarDrawable) {

    }

    @Override
    public void showRecommendList(List<SlideRecommandBean.RecommandEntry> list) {

    }

    @Override
    public void updateRecommendIcon(SlideRecommandBean.RecommandEntry entry,
                                    Drawable iconDrawable) {

    }

    /**
     * Left empty, so a subclass that does not override it ignores sign-hint pushes.
     */
    @Override
    public void showSignHint(boolean needSign) {

    }
}
