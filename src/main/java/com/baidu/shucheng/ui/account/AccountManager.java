/*
 * Eager singleton that holds the signed-in user's profile and a list of recommendation entries,
 * fetches both asynchronously and pushes results to registered AccountViewCallback views.
 * Responses return through UserInfoCallback and RecommendResponseHandler, which reach the
 * package-private fields and call the notify methods. Images come from a shared DrawableLoader
 * cache, with a sex-based default avatar as the fallback. Read status is stored per entry ID and
 * type in SlideRecommandDao. That status, together with the user's sign-in flag, decides the hint
 * sent by notifyLoginChanged.
 */
package com.baidu.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.netprotocol.NdDataConst;
import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.SlideRecommandBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.DrawableLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.common.imagecache.ResultCallback;
import com.baidu.shucheng91.database.SlideRecommandDao;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AccountManager {

    /**
     * Created when the class is first loaded, and construction also registers a
     * ZoneRefreshListener with UserInfoManager.
     */
    private static AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    private AccountManager() {
        UserInfoManager.addUserInfoListener(new ZoneRefreshListener(this));
    }

    /**
     * Null until UserInfoCallback stores a successful response.
     */
    UserInfoBean userInfo;
    List<SlideRecommandBean.RecommandEntry> recommendList;

    private ResultCallback<BDWXResponse> userInfoCallback = new UserInfoCallback(this);
    private ResultCallback<BDWXResponse> recommendCallback = new RecommendResponseHandler(this);
    private final DataLoader requestClient = new DataLoader();
    final DrawableLoader imageLoader = new DrawableLoader();

    private final List<AccountViewCallback> listeners = new ArrayList<AccountViewCallback>();

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * Never starts a download: when the avatar is not cached or its bitmap is recycled, the
     * default for the user's sex is returned instead.
     */
    public Drawable getUserHeadDrawable() {
        if (userInfo == null) {
            return null;
        }

        String url = userInfo.getUserHeadImg();
        Drawable drawable = imageLoader.getCached(url);
        if (BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            return getDefaultHead(userInfo.getUSexy());
        } else {
            return drawable;
        }
    }

    public List<SlideRecommandBean.RecommandEntry> getRecommendList() {
        return recommendList;
    }

    /**
     * Returns null while the image is not cached; loadRecommendImage fetches it.
     */
    public Drawable getRecommendDrawable(SlideRecommandBean.RecommandEntry entry) {
        String url = entry.getImgSrc();
        Drawable drawable = imageLoader.getCached(url);
        if (BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            return null;
        } else {
            return drawable;
        }
    }

    /**
     * True when sign-in is needed or any recommendation is still unread; this is the value sent to
     * showSignHint.
     */
    public boolean needLogin() {
        return needSignIn() || hasUnreadRecommend();
    }

    public boolean needSignIn() {
        // A signed-in user never needs sign-in; otherwise, including before user info has loaded,
        // NdDataHelper decides.
        return userInfo == null || !userInfo.isSignIn() ? NdDataHelper.needSignIn() : false;
    }

    /**
     * Opens the database once per entry and stops at the first entry not marked read; a null or
     * empty list gives false.
     */
    public boolean hasUnreadRecommend() {
        if (recommendList != null) {
            for (SlideRecommandBean.RecommandEntry entry : recommendList) {
                if (!removeRecommend(entry)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the DAO's read flag for the entry's ID and type. Any exception is logged and yields
     * false, so a database failure makes hasUnreadRecommend count the entry as unread.
     */
    public boolean removeRecommend(SlideRecommandBean.RecommandEntry entry) {
        SlideRecommandDao recommandDao = null;
        boolean isRead = false;
        try {
            recommandDao = new SlideRecommandDao(ApplicationInit.appContext);
            recommandDao.open();
            isRead = recommandDao.isRead(entry.getID(), entry.getType());
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (recommandDao != null) {
                recommandDao.close();
            }
        }
        return isRead;
    }

    /**
     * Marks the entry read, then re-evaluates the sign hint for all listeners even when marking
     * failed.
     */
    public boolean addRecommend(SlideRecommandBean.RecommandEntry entry) {
        SlideRecommandDao recommandDao = null;
        boolean success = false;
        try {
            recommandDao = new SlideRecommandDao(ApplicationInit.appContext);
            recommandDao.open();
            success = recommandDao.markRead(entry.getID(), entry.getType());
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (recommandDao != null) {
                recommandDao.close();
            }
        }

        notifyLoginChanged();

        return success;
    }

    /**
     * A null listener or one already registered is rejected with an exception rather than ignored.
     */
    public void addListener(AccountViewCallback listener) {
        if (listener == null) {
            throw new IllegalArgumentException("AccountDataChangeListener不能为空！");
        }

        synchronized (listeners) {
            if (listeners.contains(listener)) {
                throw new IllegalStateException(listener + "已经注册过");
            }

            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added throws IllegalStateException.
     */
    public void removeListener(AccountViewCallback listener) {
        if (listener == null) {
            throw new IllegalArgumentException("The observer is null.");
        }

        synchronized (listeners) {
            int index = listeners.indexOf(listener);
            if (index == -1) {
                throw new IllegalStateException(listener + "未注册");
            }

            listeners.remove(index);
        }
    }

    /**
     * These notify methods call each listener in registration order.
     */
    void notifyUserInfo(UserInfoBean userInfo) {
        for (AccountViewCallback listener : listeners) {
            listener.showUserInfo(userInfo);
        }
    }

    void notifyHeadImage(Drawable drawable) {
        for (AccountViewCallback listener : listeners) {
            listener.setAvatar(drawable);
        }
    }

    void notifyRecommendList(List<SlideRecommandBean.RecommandEntry> list) {
        for (AccountViewCallback listener : listeners) {
            listener.showRecommendList(list);
        }
    }

    void notifyRecommendImage(SlideRecommandBean.RecommandEntry entry, Drawable drawable) {
        for (AccountViewCallback listener : listeners) {
            listener.updateRecommendIcon(entry, drawable);
        }
    }

    /**
     * needLogin is computed once, so every listener receives the same value.
     */
    final void notifyLoginChanged() {
        boolean needLogin = needLogin();
        for (AccountViewCallback listener : listeners) {
            listener.showSignHint(needLogin);
        }
    }

    public void loadUserInfo() {
        // Nothing is requested when UserInfoManager.loadUserInfo returns false.
        if (!UserInfoManager.loadUserInfo()) {
            return;
        }

        String url = NetParameters.getUserInfoUrl();

        // Request ID 1001; the reply goes to UserInfoCallback.
        requestClient.loadAsync(LoadType.QT, 1001, url, BDWXResponse.class, null, null,
                userInfoCallback, true);
    }

    void loadHeadImage(String url, NdDataConst.USexy sexy) {
        imageLoader.loadAsync(null, url, 0, new HeadImageCallback(this, sexy));
    }

    public void loadRecommendList() {
        String url = NetParameters.getUserRecommendUrl();

        // Request ID 1019; the reply goes to RecommendResponseHandler.
        requestClient.loadAsync(LoadType.ACT, 1019, url, BDWXResponse.class, null, "",
                recommendCallback, false);
    }

    /**
     * When a usable image is already cached, no request is made and listeners are not notified, so
     * callers read the cached copy through getRecommendDrawable.
     */
    final void loadRecommendImage(SlideRecommandBean.RecommandEntry entry) {
        String url = entry.getImgSrc();
        Drawable drawable = imageLoader.getCached(url);
        if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            return;
        }

        imageLoader.loadAsync(0, null, url, 0, new RecommendImageCallback(this, entry)
        );
    }

    Drawable getDefaultHead(NdDataConst.USexy sexy) {
        int resId;

        // Any other value, including null, maps to the private default.
        if (sexy == NdDataConst.USexy.BOY) {
            resId = R.drawable.default_male;
        } else if (sexy == NdDataConst.USexy.GIRL) {
            resId = R.drawable.default_female;
        } else {
            resId = R.drawable.default_privary;
        }

        return ApplicationInit.appContext.getResources().getDrawable(resId);
    }

}
