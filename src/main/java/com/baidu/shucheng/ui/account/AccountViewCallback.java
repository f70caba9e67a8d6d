/*
 * Contract through which AccountManager pushes user info, avatar, recommendation list, icon and
 * sign-hint updates to a view, which is added and removed as a manager listener.
 */
package com.baidu.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.SlideRecommandBean;
import com.baidu.netprotocol.UserInfoBean;

import java.util.List;

public interface AccountViewCallback {

    void showUserInfo(UserInfoBean userInfo);

    void setAvatar(Drawable drawable);

    void showRecommendList(List<SlideRecommandBean.RecommandEntry> list);

    void updateRecommendIcon(SlideRecommandBean.RecommandEntry entry,
                             Drawable iconDrawable);

    void showSignHint(boolean needSign);

}
