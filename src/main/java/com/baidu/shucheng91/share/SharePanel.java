/*
 * Pop-up share panel offering Weixin, Weixin circle and Sina, with an optional sign-in header. The
 * constructor inflates the layout, wires each button to a SharePanelClickListener and applies the
 * mode; callers then supply the data with setShareData before a click needs it. Static helpers
 * send a share report to the server, and its ShareResponseCallback updates hasShared, shareMessage
 * and a per-day allowed flag in the default SharedPreferences. Show and dismiss slide the inner
 * layout in and out, and onDismiss finishes or notifies the host activity unless a Sina share is
 * running.
 */
package com.baidu.shucheng91.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.search.wxapi.WXApiManager;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.DrawableLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.menu.AbsPopupMenu;
import com.baidu.shucheng91.menu.PopupWindowHost;
import com.baidu.shucheng91.share.helper.ShareData;
import com.baidu.shucheng91.zone.ndaction.WXResponseListener;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;

import java.util.Date;

public class SharePanel
  extends AbsPopupMenu
{
  /**
   * Static, so shared by all panels; ShareResponseCallback sets it on any reply to the share
   * request, errors included.
   */
  public static boolean hasShared = false;
  public static String shareMessage = null;
  public static int shareMode;
  Activity activity;
  /**
   * Checked and cleared by SharePanelClickListener so a panel acts on at most one tap.
   */
  boolean clickEnabled = true;
  private View shareLayout;
  ShareData shareData;
  /**
   * Set by the Sina button so that onDismiss leaves the host activity alone; the Weixin buttons
   * reset it.
   */
  public boolean sharingSina = false;
  private WXResponseListener signCallback = new SignCallback(this);
  private TextView signButton;
  private TextView subText;
  private TextView titleText;
  private View topView;
  /**
   * Read once, when the panel is built.
   */
  boolean weixinInstalled = WXApiManager.getInstance().isApiAvailable();
  private View weixinButton;
  private View weixinCircleButton;
  private View sinaButton;
  
  public SharePanel(Activity paramActivity, boolean paramBoolean, int paramInt)
  {
    // setWindowContentView must come before finishShow, which looks up views in that layout, and
    // setPanelMode needs the text views that finishShow assigns.
    super(paramActivity, paramBoolean);
    this.activity = paramActivity;
    this.clickEnabled = true;
    setWindowContentView(R.layout.layout_share_pannel);
    finishShow();
    setPanelMode(paramInt);
  }
  
  // The flag is stored under a key built from the current date.
  public static void saveShareAllowedToday(Context paramContext, boolean paramBoolean) {
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(paramContext);
    Date date = new Date();
    // Concatenates years since 1900, the zero-based month and the day of month with no separators;
    // commit writes synchronously.
    String str = date.getYear() + "" + date.getMonth() + date.getDate();
    SharedPreferences.Editor localEditor = localSharedPreferences.edit();
    localEditor.putBoolean(str, paramBoolean);
    localEditor.commit();
  }
  
  /**
   * The top area and each share button get their own listener instance, but all of them share the
   * panel's clickEnabled flag. The layout starts hidden (8 is GONE) until onPrepareShow.
   */
  public void finishShow() {
    this.topView = findWindowView(R.id.topView);
    this.topView.setOnClickListener(new SharePanelClickListener(this));
    this.weixinButton = findWindowView(R.id.weixin);
    this.weixinButton.setOnClickListener(new SharePanelClickListener(this));
    this.weixinCircleButton = findWindowView(R.id.weixin_cyc);
    this.weixinCircleButton.setOnClickListener(new SharePanelClickListener(this));
    this.sinaButton = findWindowView(R.id.sina);
    this.sinaButton.setOnClickListener(new SharePanelClickListener(this));
    this.shareLayout = findWindowView(R.id.shareLayout);
    this.shareLayout.setVisibility(8);
    this.titleText = ((TextView)findWindowView(R.id.sharepannel_1));
    this.subText = ((TextView)findWindowView(R.id.sharepannel_2));
    this.signButton = ((TextView)findWindowView(R.id.buttonSign));
    this.signButton.setOnClickListener(new SharePanelClickListener(this));
  }
  
  public static boolean isShareAllowedToday() {
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationInit.appContext);
    Date localDate = new Date();
    // Uses the same key as saveShareAllowedToday; when nothing has been saved for today, the
    // default true allows sharing.
    return localSharedPreferences.getBoolean(localDate.getYear() + "" + localDate.getMonth() + localDate.getDate(), true);
  }
  
  @Override
  protected void onPrepareShow() {
    // Made visible (0) before the 250 ms slide-in starts.
    this.shareLayout.setVisibility(0);
    final Animation localAnimation = createSlideInFromBottomAnimation();
    localAnimation.setDuration(250L);
    localAnimation.setAnimationListener(new ShareLayoutAnimationListener(this, this.shareLayout));
    this.shareLayout.startAnimation(localAnimation);
  }
  @Override
  protected void onPrepareDismiss() {
    // Hidden (GONE) at once, then the 250 ms slide-out is started on it.
    this.shareLayout.setVisibility(8);
    final Animation localAnimation = createSlideOutToBottomAnimation();
    localAnimation.setDuration(250L);
    localAnimation.setAnimationListener(new ShareLayoutAnimationListener(this, this.shareLayout));
    this.shareLayout.startAnimation(localAnimation);
  }
  
  public static void sendShareRequest(String paramString) {
    // Loads on the main looper and parses the reply as BDWXResponse; ShareResponseCallback handles
    // both success and error.
    new DataLoader(Looper.getMainLooper()).loadAsync(LoadType.ACT, 7001, paramString, BDWXResponse.class, null, null, new ShareResponseCallback(), true);
  }
  
  public void setPanelMode(int paramInt) {
    // Mode 1 shows the sign-in header; any other value shows the plain share title and hides the
    // sub text and the sign button.
    if (paramInt == 1) {
      this.titleText.setText(this.activity.getResources().getString(R.string.sharepannel_text1));
      this.subText.setVisibility(0);
      this.signButton.setVisibility(0);
      // While signing in is still needed the button stays live; otherwise it is disabled,
      // relabelled and given the disabled background.
      if (NdDataHelper.needSignIn()) {
        this.signButton.setText(this.activity.getString(R.string.sharepannel_sign));
        this.signButton.setEnabled(true);
        this.subText.setText(this.activity.getResources().getString(R.string.sharepannel_has_not_sign));
      } else {
        this.signButton.setText(this.activity.getString(R.string.sharepannel_has_sign));
        this.signButton.setEnabled(false);
        this.signButton.setBackgroundResource(R.drawable.btn_uninstall_unenable);
        this.subText.setText(this.activity.getResources().getString(R.string.sharepannel_has_sign_note));
      }
    } else {
      this.titleText.setText(this.activity.getResources().getString(R.string.sharebook));
      this.subText.setVisibility(8);
      this.signButton.setVisibility(8);
    }
  }
  
  public void setShareData(ShareData paramShareData) {
    this.shareData = paramShareData;
  }
  
  public void setShareMode(int paramInt) {
    // Writes the static field, so the mode applies to every panel, not just this one.
    shareMode = paramInt;
  }
  
  /**
   * Called by the sign button. The host activity must be a BaseActivity or the cast fails. A
   * stored sign response with code 0 goes to onWXNewStatus, and any other or missing response goes
   * to onWXOldStatus(null); both hide the waiting indicator.
   */
  final void startDismiss() {
    ((BaseActivity)this.activity).showWaiting(0);
    BDWXResponse local = NdDataHelper.getSignResponse();
    if ((local != null) && (local.getCode() == 0)) {
      this.signCallback.onWXNewStatus(local);
    } else {
      this.signCallback.onWXOldStatus(null);
    }
  }
  
  @Override
  public void onDismiss(PopupWindowHost paramPopupWindowHost) {
    // Skipped while a Sina share runs. Otherwise a TROChapterActivity host is finished, and a
    // TextViewerActivity host is told that the popup has closed.
    if (!this.sharingSina)
    {
      if (this.activity == null) {
        return;
      }
      if ((this.activity instanceof TROChapterActivity)) {
        this.activity.finish();
        return;
      }
      if ((this.activity instanceof TextViewerActivity)) {
        ((TextViewerActivity)this.activity).onPopupDismissed();
        ((TextViewerActivity)this.activity).setPopupShowing(false);
      }
    }
  }
  
  void loadImageAndShare(ShareData paramShareData, int paramInt) {
    // Fetches the image from the share data's URL; ShareImageCallback then shares with the given
    // type, 0 for Weixin and 1 for Weixin circle.
    new DrawableLoader().loadAsync(0, null, paramShareData.getImageUrl(), 0, new ShareImageCallback(this, paramShareData, paramInt));
  }
  
  final boolean checkNetwork() {
    // When no network is available, shows the connection-failure toast and returns false, and
    // callers skip the share.
    if (!DownloadManager.isNetworkAvailable()) {
      Toaster.showShort(this.activity.getString(R.string.common_message_netConnectFail));
      return false;
    }
    return true;
  }
}
