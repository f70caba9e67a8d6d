/*
 * Shows the reading-page ad strip, a RelativeLayout that inflates its own layout and reads the
 * "bookReaderAdConfig" preferences. From those preferences it decides whether the strip may show,
 * loads the ad image from the AdImageCache path and sizes it, and picks a click listener by the
 * ad's open type. Opening the ad in a browser or the built-in WebView stores userShowAd=false,
 * hides the container and calls the close listener. While attached, it listens for a local
 * broadcast action, and a ViewDragHelper handles touch dragging.
 */
package com.baidu.shucheng.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.netprotocol.BookReaderAdBean;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.common.ActivityStack;

import java.io.File;

/**
 * 阅读页Ad View
 */
@SuppressWarnings("deprecation")
public class BookAdView extends RelativeLayout {


    /**
     * First child of the inflated layout; every ad click listener is set on it, and it is also
     * wrapped by the ripple layout that holds the close icon.
     */
    private View clickTarget;
    private SharedPreferences prefs;
    /**
     * One editor is kept for the view's lifetime, and each write through it is followed by
     * commit().
     */
    SharedPreferences.Editor prefsEditor;
    LinearLayout adContainer;
    private BroadcastReceiver changeReceiver;
    private ImageView adImageView;
    OnCloseListener closeListener;    // 关闭广告条按钮监听器

    public BookAdView(Context context) {
        super(context);
        initViews(context);
    }

    public BookAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BookAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with a null root drops the layout's own root params, which is why explicit
        // MATCH_PARENT by WRAP_CONTENT params are set next.
        adContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.book_ad_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        adContainer.setLayoutParams(params);
        addView(adContainer);

        // This lookup only finds the image view because adContainer was added on the line above;
        // before addView it would return null.
        adImageView = (ImageView) findViewById(R.id.book_ad_image_view);

        // Every constructor calls initViews, so dragHelper is never null when computeScroll or the
        // touch methods dereference it.
        dragHelper = ViewDragHelper.create(this, new DragCallback(this));
        // Raising the minimum fling velocity 16-fold means only fast swipes count as flings.
        dragHelper.setMinVelocity(dragHelper.getMinVelocity() * 16);

        prefs = getContext().getSharedPreferences("bookReaderAdConfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The ripple wraps this first child, and the close icon is added into the ripple layout so
        // it sits over the ad.
        clickTarget = adContainer.getChildAt(0);
        MaterialRippleLayout buttonRippleLayout = MaterialRippleLayout.on(clickTarget).rippleAlpha(0.2F).create();
        ImageView ItemCheckBoxView = new ImageView(context);
        ItemCheckBoxView.setImageResource(R.drawable.book_ad_close);
        buttonRippleLayout.addView(ItemCheckBoxView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This cast relies on buttonRippleLayout giving its children FrameLayout.LayoutParams; any
        // other params type would throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ItemCheckBoxView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // 8dp becomes pixels for the current density, e.g. 16px at density 2.0, and is applied as
        // padding on all four sides, enlarging the icon's touch area.
        int checkBoxRightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
                .getDisplayMetrics());
        ItemCheckBoxView.setPadding(checkBoxRightMargin, checkBoxRightMargin, checkBoxRightMargin, checkBoxRightMargin);
        ItemCheckBoxView.setLayoutParams(layoutParams);
        ItemCheckBoxView.setOnClickListener(new CloseClickListener(this));

        // Passing true makes the first visibility depend on a bitmap actually decoding now.
        refreshAdVisibility(true);
    }

    // 刷新当前View的IsShow状态
    void refreshAdVisibility(boolean needRefreshImage) {
        // needShowAd requires showAd and either userShowAd or forceShowAd, so after the user
        // closes the ad (userShowAd false) it still shows when forceShowAd is true.
        boolean needShowAd = false;
        boolean refreshImage = false;

        if (prefs.getBoolean("showAd", true)
                && (prefs.getBoolean("userShowAd", true) || prefs.getBoolean("forceShowAd", false))) {  // 未关闭广告
            needShowAd = true;
        }

        // A null bean or null image URL skips both image loading and click wiring, leaving
        // refreshImage false.
        String adInfo = prefs.getString("adInfo", "");
        if (adInfo != "") {   // 若adInfo获取到了Stirng
            BookReaderAdBean adBean = BookReaderAdBean.getIns(adInfo);
            if (adBean != null) {
                String imageUrl = adBean.getImageUrl();
                if (imageUrl != null) {
                    Bitmap adBitmap = null;
                    try {
                        // decodeFile yields null when the cached file is missing or cannot be
                        // decoded, which also leaves refreshImage false.
                        adBitmap = BitmapFactory.decodeFile(AdImageCache.getCachePath(imageUrl));
                    } catch (OutOfMemoryError e) {
                        // After an OutOfMemoryError the cached file is deleted so later refreshes
                        // do not decode the same image again; the bitmap stays null.
                        File file = new File(AdImageCache.getCachePath(imageUrl));
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    if (adBitmap != null) {     // 广告图片已加载完毕
                        refreshImage = true;
                        if (adContainer != null) {
                            adImageView.setImageBitmap(adBitmap);
                            // 竖屏时按屏幕宽度等比缩放广告图片
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                int picWidth = adBitmap.getScaledWidth(adImageView.getResources().getDisplayMetrics());
                                int picHeight = adBitmap.getScaledHeight(adImageView.getResources().getDisplayMetrics());
                                DisplayMetrics dm = new DisplayMetrics();
                                ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                                int screenWidth = dm.widthPixels;
                                ViewGroup.LayoutParams params = adImageView.getLayoutParams();
                                params.width = screenWidth;
                                // Height keeps the image's aspect ratio at full screen width, e.g.
                                // a 720x180 image on a 1080px screen gets 1080*180/720 = 270;
                                // multiplying before dividing avoids truncating the ratio to 0.
                                params.height = screenWidth * picHeight / picWidth;
                                adImageView.setLayoutParams(params);

                            }
                            String link = adBean.getLinkUrl();
                            int openType = adBean.getOpenType();
                            if (!TextUtils.isEmpty(link)) {
                                // Open type 0 and 1 get their own listeners, and any other value
                                // falls back to DefaultLinkClickListener.
                                switch (openType) {
                                    case 0:
                                        if (clickTarget != null) {
                                            clickTarget.setOnClickListener(new WebLinkClickListener(this, link));
                                        }
                                        break;
                                    case 1:
                                        if (clickTarget != null) {
                                            clickTarget.setOnClickListener(new BrowserLinkClickListener(this, link));
                                        }
                                        break;
                                    default:
                                        if (clickTarget != null) {
                                            clickTarget.setOnClickListener(new DefaultLinkClickListener(this, link));
                                        }
                                        break;
                                }
                            } else {
                                if (clickTarget != null) {
                                    // Clearing the listener stops a click handler from a previous
                                    // ad staying attached when the new ad has no link.
                                    clickTarget.setOnClickListener(null);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (adContainer != null) {
            // With true, the strip shows only if a bitmap decoded in this call. With false, any
            // drawable the image view already holds counts, so an earlier image keeps the ad
            // visible even if decoding failed now.
            if (needRefreshImage) {
                if (needShowAd && refreshImage) {
                    this.adContainer.setVisibility(View.VISIBLE);
                } else {
                    this.adContainer.setVisibility(View.GONE);
                }
            } else {
                if (needShowAd && this.adImageView.getDrawable() != null) {
                    this.adContainer.setVisibility(View.VISIBLE);
                } else {
                    this.adContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    // 点击广告跳转至浏览器
    void openAd(String link) {
        // ACTION_VIEW on the parsed link lets the system choose which installed app handles it.
        Uri adUri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, adUri);
        Context activity = getActivityContext();
        if (activity != null) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toaster.showResource(R.string.ad_error_no_browser_found);
                return;
            }
            // Saving userShowAd=false makes later refreshes hide the strip unless forceShowAd is
            // set.
            this.prefsEditor.putBoolean("userShowAd", false);
            this.prefsEditor.commit();
            if (adContainer != null) {
                this.adContainer.setVisibility(View.GONE);
            }
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else {
            // Without any activity to start from, only an error toast is shown and the preferences
            // stay untouched.
            Toaster.showResource(R.string.ad_error);
        }
    }

    /**
     * 获取Activity上下文：自身上下文不是Activity时取栈顶Activity
     * @return Activity Context
     */
    private Context getActivityContext() {
        Context activity;
        if (getContext() instanceof Activity) {
            activity = getContext();
        } else {
            // The stack's top activity may be null; both callers check for that before starting
            // anything.
            activity = ActivityStack.getInstance().getTopActivity();
        }
        return activity;
    }

    /**
     * 在内置WebView中打开广告页面
     * @param pageUrl 广告页面地址
     */
    final void openInWebView(String pageUrl) {
        // Unlike openAd, a missing activity here does nothing at all, not even a toast.
        Context activity = getActivityContext();
        if (activity != null) {
            CommWebViewActivity.openUrl(activity, pageUrl);
            // The page is opened first and then the ad is marked closed, the same persistence and
            // hiding as openAd.
            prefsEditor.putBoolean("userShowAd", false);
            prefsEditor.commit();
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    // 滑动机制开始 .......
    ViewDragHelper dragHelper;
    @Override
    public void computeScroll() {
        // While the helper is still settling a released view, request another frame so
        // computeScroll runs again and the animation continues.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        // On release or cancel, any drag is ended and the event is not intercepted, so the ad's
        // click target still receives its up event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }
        // Otherwise the helper decides whether the gesture has become a drag worth stealing from
        // the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Consuming every event that reaches here lets the helper see the whole gesture, not just
        // its first event.
        return true;
    }
    // 滑动机制结束.

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new receiver is created on each attach and is registered with LocalBroadcastManager,
        // so only broadcasts sent within this app process reach it.
        changeReceiver = new AdChangeReceiver(this);
        android.support.v4.content.LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(changeReceiver, new IntentFilter("com.baidu.shucheng.ACTION_CHANGE_BOOKREADER_AD"));
    }

    @Override
    protected void onDetachedFromWindow() {
        // The null check covers a detach without a matching attach; unregistering before super
        // pairs each attach's receiver with its detach.
        if (changeReceiver != null)
        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(changeReceiver);
        super.onDetachedFromWindow();
    }

    /**
     * 传一个关闭监听器
     * @param closeListener OnCloseListener
     */
    public void setOnCloseListener(OnCloseListener closeListener) {
        // The listener is called after openAd or openInWebView hides the ad; null means no
        // callback.
        this.closeListener = closeListener;
    }

}
