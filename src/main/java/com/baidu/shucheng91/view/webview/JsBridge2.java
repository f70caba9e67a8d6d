package com.baidu.shucheng91.view.webview;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.baidu.netprotocol.LoginBean;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.service.updatemgr.UpdateLauncher;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng.ui.install.InstallDialog;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.baidu.shucheng91.common.widget.slidingmenu.SlidingMenu;
import com.baidu.shucheng91.share.SharePanel;
import com.baidu.shucheng91.share.helper.ShareData;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.view.sliding.SlidingFrameLayout;
import com.baidu.shucheng91.zone.account.ActionCallback;
import com.baidu.shucheng91.zone.account.ActionGate;
import com.baidu.shucheng91.zone.login.LoginService;
import com.baidu.shucheng91.zone.login.UserInfo;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.login.UserSessionUtil;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import app.device.SysInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONObject;

public class JsBridge2 {
    BaseWebView webView;
    Context context;

    public JsBridge2(BaseWebView webView) {
        this.webView = webView;
        context = webView.getContext();
    }

    public void dispatchAction(String act, JSONObject params, String handleId) {
        if (TextUtils.isEmpty(act)) {
            return;
        }
        try {
            if ("show_toast".equals(act)) {
                Toaster.showShort(params.getString("msg"));
            } else if ("open_sys_browser".equals(act)) {
                Uri uri = Uri.parse(params.getString("url"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } else if ("send_sms".equals(act)) {
                sendSms(params.getString("smsTo"),
                        params.getString("smsBody"),
                        params.getString("sendMode"));
                String builder = "$.WX.nativeCallback({\"handleId\":\"" +
                        handleId + "\", \"data\":{}})";
                webView.loadUrl("javascript:" + builder);
            } else if ("check_update".equals(act)) {
                UpdateLauncher.startThrottledUpdate(context, null);
            } else if ("close_common_webview".equals(act)) {
                try {
                    ((CommWebViewActivity)context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("close_common_pop_webview".equals(act)) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity)context).dismissWebPopup();
                } else {
                    BaseActivity a = ActivityStack.getInstance().getTopActivity();
                    if (a != null) {
                        a.dismissWebPopup();
                    }
                }
            } else if ("share".equals(act)) {
                String bookId = params.optString("bookId");
                String title = params.optString("title"); //书籍title
                String content = params.optString("content"); //书籍描述
                String url = params.optString("url"); //书籍url
                String coverUrl = params.optString("coverUrl"); //书籍封面url

                SharePanel mSharePanel = new SharePanel((Activity) context, false, 2);
                mSharePanel.show();
                //自定义分享内容
                ShareData shareData = new ShareData();
                shareData.setEditable(false);
                shareData.setBookId(bookId);
                shareData.setTitle(title);
                shareData.setContent(content);
                shareData.setUrl(url);
                shareData.setImageUrl(coverUrl); //书籍封面url
                mSharePanel.setShareData(shareData);
                mSharePanel.setShareMode(2);
            } else if ("reload_webview".equals(act)) {
                webView.reload();
            } else if ("read_book".equals(act)) {
                /*param format: {"bookId":"123","bookName":"测试书","chapterIndex":"指定章节"}*/
                readBook(params.getString("bookId"), params.getString("bookName"), params.has("chapterIndex") ? params.getString("chapterIndex") : "", true, (Activity) context);
            } else if ("listen_book".equals(act)) {
                listenBook(params.getString("bookId"), params.getString("bookName"), true, (Activity) context);
            } else if ("update_login_info".equals(act)) {
                LoginBean userInfo = LoginBean.getIns(params.toString());
                UserInfo userInfo2 = new UserInfo();
                LoginService.fillSessionFromBean(userInfo2, userInfo);
                UserSessionUtil.saveSession(userInfo2, context);
                UserInfoManager.setCurrentUserInfo(userInfo2);
                context.sendBroadcast(new Intent("reload"));
            } else if ("set_native_slide_enabled".equals(act)) {
                boolean enabled = params.getBoolean("enabled");
                webView.setCanScrollHorizontally(!enabled);
                setParentSlidingEnabled(webView, enabled);
            }  else if ("set_native_pull_enabled".equals(act)) {
                boolean enabled = params.getBoolean("enabled");
                setParentPullEnabled(webView, enabled);
            } else if ("change_avatar".equals(act)) {
                /*param format: {"callback":"callback here"}*/
                String callback = params.getString("callback");
                ActionCallback actionCallback = new AvatarCallback(this, callback, handleId);
                ActionGate.getInstance().performAction((Activity)context, actionCallback);
            } else if ("save_phonenumber".equals(act)) {
                String phonenumber = params.getString("phoneNumber");
                UserInfo info = UserInfoManager.getCurrentUserInfo();
                info.setPhone(phonenumber);
                UserSessionUtil.saveSession(info, context);
                UserInfoManager.setCurrentUserInfo(info);
            } else if ("on_page_finished".equals(act)) {
                webView.setPageFinished(true);
            } else if ("update_same_user_info".equals(act)) {
                LoginBean loginBean = LoginBean.getIns(params.toString());
                UserInfo userInfo3 = UserInfoManager.getCurrentUserInfo();
                LoginService.fillSessionFromBean(userInfo3, loginBean);
                UserSessionUtil.saveSession(userInfo3, context);
                UserInfoManager.setCurrentUserInfo(userInfo3);
            } else if ("reload_login".equals(act)) {
                String loginUrl = params.getString("baiduLoginUrl");
                if (!TextUtils.isEmpty(loginUrl)) {
                    webView.loadUrl(URLDecoder.decode(loginUrl, "utf-8"));
                }
            } else if ("clear_webview_history".equals(act)) {
                webView.post(new ClearHistoryTask(this));
            } else if ("hide_keyboard".equals(act)) {
                AppUtils.hideSoftInputFromView(webView);
            } else if ("open_test_dialog".equals(act)) {
                LogonDialogHelper.showLogonDialog(context, params.getString("inputString"));
            } else if ("collection".equals(act)) {
                String bookName = params.getString("bookName");
                String bookId = params.getString("bookId");
                int bookSortKey = 5;
                String oriUrl = NetParameters.getBookInnerUrl(bookId, bookName);
                NdActionData2 data = NdActionData2.parse("ndaction:readonline(" + oriUrl + ")");
                OfflineBookPacker.packBookAsync(false, bookName, bookId, bookSortKey, data.toString());
            } else if ("get_shelf_books".equals(act)) {
                File f = new File(StoragePaths.getWritableDir());
                File[] fs = f.listFiles(new BookFileFilter(this));
                StringBuffer sufs = new StringBuffer();
                if (fs != null) {
                    for (int i = 0; i < fs.length; i++) {
                        sufs.append(BookshelfManager.resolveTitle(fs[i].getAbsolutePath()));
                        if (i != fs.length - 1) {
                            sufs.append(",");
                        }
                    }
                }
                String builder = "$.WX.nativeCallback({\"handleId\":\"" +
                        handleId + "\", \"data\":{\"bookIds\":\"" +  sufs.toString() +"\"}})";
                webView.loadUrl("javascript:" + builder);
            } else if ("set_genuine_authorized_img_visible".equals(act)) {
                boolean show = params.getBoolean("visible");
                String type = params.getString("type");
                String text = params.getString("text");
                webView.post(new GenuineLogoUpdater(this, text, type, show));
            } else if ("refresh_webview_by_url".equals(act)) {
                String url = params.getString("url");
                Intent broadcast = new Intent("action.baidu.wx.refresh.by.url");
                broadcast.putExtra("url", url);
                context.sendBroadcast(broadcast);
            } else if ("read_book_by_mobile_baidu".equals(act)) {
                String installUrl = params.optString("installUrl");
                String jumpUrl = params.optString("jumpUrl");
                String id = params.getString("id");
                try {
                    id = id.substring(0, id.length() - 3);

                    Intent intent = new Intent("com.baidu.searchbox.action.NOVELDETAIL");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String gid = id;
                    String data = "{\"gid\":\"" + gid + "\",\"fromaction\":\"" + context.getPackageName() + "\"}";
                    String sn = "http://m.baidu.com/searchbox?" + "action=novel&type=detail&data=" + data;
                    intent.setClassName("com.baidu.searchbox", "com.baidu.searchbox.discovery.novel.DiscoveryNovelDetailActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("key_request_method", "get");
                    bundle.putString("key_novel_title", "书籍详情");
                    bundle.putString("key_request_url", sn);
                    bundle.putBoolean("key_need_params", true);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("install_url", installUrl);
                    bundle.putString("jump_url", jumpUrl);
                    InstallDialog dialog = new InstallDialog(context, bundle);
                    dialog.show();
                }
            } else if ("hide_search_icon".equals(act)) {
                if (context instanceof CommWebViewActivity) {
                    ((CommWebViewActivity) context).hideSearchIcon();
                }
            } else if ("set_search_text".equals(act)) {
                if (context instanceof CommWebViewActivity) {
                    String searchText = params.optString("text");
                    ((CommWebViewActivity) context).setSearchText(searchText);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void setParentSlidingEnabled(View view, boolean enabled) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            if (parent instanceof SlidingMenu) {
                ((SlidingMenu) parent).setNextSlidingActionEnable(enabled);
            } else if (parent instanceof SlidingFrameLayout) {
                ((SlidingFrameLayout) parent).setNextSlidingActionEnable(enabled);
            } else if (parent instanceof View) {
                setParentSlidingEnabled((View) parent, enabled);
            }
        }
    }

    private void setParentPullEnabled(View view, boolean enabled) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            if (parent instanceof RefreshGroup) {
                ((RefreshGroup) parent).setNextPullActionEnable(enabled);
            } else if (parent instanceof View) {
                setParentPullEnabled((View) parent, enabled);
            }
        }
    }

    private void sendSms(String smsTo, String smsBody, String sendMode) {
        if (TextUtils.isEmpty(smsTo) || TextUtils.isEmpty(smsBody)) {
            return;
        }

        if ("manual".equals(sendMode)) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsTo));
                intent.putExtra("sms_body", smsBody);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent sIntent = new Intent("SMS_SENT");
            PendingIntent sPIntent = PendingIntent.getBroadcast(context, 0, sIntent, 0);
            PendingIntent rPIntent = PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED"), 0);

            SysInfo.registerNotification(context, smsTo, null, smsBody, sPIntent, rPIntent);
        }
    }

    private void listenBook(String bookId, String bookName, boolean createNdl, Activity activity) {
        String oriUrl = NetParameters.getBookInnerUrl(bookId, bookName);
        NdActionData2 data = NdActionData2.parse("ndaction:listenonline(" + oriUrl + ")");
        Intent intent = new Intent(activity, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_entity", data);
        bundle.putBoolean("key_create_ndl", createNdl);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        try { // 停止网页播放
            Method method = Class.forName("android.webkit.WebView").getMethod("onPause");
            method.invoke(webView);
        } catch (Exception ignored) {}
    }

    private void readBook(String bookId, String bookName, String chapterIndex, boolean createNdl, Activity activity) {
        String oriUrl = NetParameters.getBookInnerUrl(bookId, bookName);
        NdActionData2 data = NdActionData2.parse("ndaction:readonline(" + oriUrl + ")");
        data.setTitle(chapterIndex);
        Intent intent = new Intent(activity, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_entity", data);
        bundle.putBoolean("key_create_ndl", createNdl);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        try { // 停止网页播放
            Method method = Class.forName("android.webkit.WebView").getMethod("onPause");
            method.invoke(webView);
        } catch (Exception ignored) {}
    }
}
