/*
 * Shows a full-screen paged guide and closes itself once the user swipes past the last real page.
 * If the user is logged in and GuideState says a guide is needed, it shows the built-in drawables
 * and records that the guide was shown. Otherwise it shows the scheme images from OperateConfig
 * and finishes at once if none are available. initFragmentManager builds one ImageView per page
 * plus a blank trailing view, GuidePagerAdapter serves them, and OperateGuidePageListener keeps
 * the indicator in step and finishes the activity on the blank page.
 */
package com.baidu.shucheng.ui.splash;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.AccountManager;
import com.baidu.shucheng91.common.guide.GuideState;
import com.baidu.shucheng91.common.view.PagerIndicator;
import com.baidu.shucheng91.common.view.PagerView;
import com.baidu.shucheng91.setting.ReadSettings;

import java.util.ArrayList;
import java.util.List;

public class OperateGuideActivity
    extends
    BaseActivity
{
    int[] builtinGuideImages = {
                                 R.drawable.guide_1, R.drawable.guide_2 };

    /**
     * True selects the built-in drawables and false the downloaded scheme images; the page
     * listener reads it to know which list sets the page count.
     */
    boolean useOperateImages = false;

    List<OperateItem> guideItems;
    List<View> guideViews;
    private View footerView;

    private ViewGroup.LayoutParams layoutParams =
                                                  new ViewGroup.LayoutParams(
                                                                              ViewGroup.LayoutParams.MATCH_PARENT,
                                                                              ViewGroup.LayoutParams.MATCH_PARENT);;

    PagerIndicator pageIndicator;
    private GuidePagerAdapter pagerAdapter;
    private View.OnClickListener itemClickListener =
                                                     new OperateGuideClickListener(
                                                                                    this);

    @Override
    protected void onCreate(Bundle args) {

        enabledFlag = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(args);

        boolean isRegistered = AccountManager.getInstance().isLoggedIn();
        boolean isNeedGuide =
                              (isRegistered && GuideState.getInstance().isNeedGuide());
        if (isNeedGuide) {
            useOperateImages = true;
        }
        // Scheme items are loaded here because initFragmentManager iterates guideItems in its
        // non-built-in branch; finishing early avoids building a pager with nothing to show.
        if (useOperateImages) {
            ReadSettings.recordGuideShown();
        }
        else {
            guideItems = OperateConfig.getSchemes();
            if (guideItems == null || guideItems.size() == 0) {
                finish();
                return;
            }
        }

        initFragmentManager();

        if (guideViews == null || guideViews.size() == 0) {
            finish();
        }
        else {
            View pagerView = createPager();
            setContentView(pagerView);

            if (useOperateImages) {
                // The indicator counts only the real pages, not the trailing blank one, and
                // appears only when there are at least two.
                if (builtinGuideImages.length > 1) {
                    pageIndicator = new PagerIndicator(this, 0);
                    pageIndicator.setCount(builtinGuideImages.length);
                    addContentView(pageIndicator, layoutParams);
                }
            }
            else {
                if (guideItems.size() > 1) {
                    pageIndicator = new PagerIndicator(this, 0);
                    pageIndicator.setCount(guideItems.size());
                    addContentView(pageIndicator, layoutParams);
                }
            }
        }
    }

    private void initFragmentManager() {
        guideViews = new ArrayList<View>();
        if (useOperateImages) {
            for (int i = 0; i < builtinGuideImages.length; i++) {
                ImageView view = new ImageView(this);
                view.setBackgroundResource(builtinGuideImages[i]);
                view.setLayoutParams(layoutParams);
                guideViews.add(view);
            }
        }
        else {
            // A null item is skipped, and a Throwable while decoding, such as running out of
            // memory, drops that page but lets the rest load. The item is kept as the tag so the
            // click listener can read its link.
            for (int i = 0; i < guideItems.size(); i++) {
                ImageView icon = new ImageView(this);
                icon.setScaleType(ImageView.ScaleType.FIT_XY);
                icon.setLayoutParams(layoutParams);

                OperateItem item = guideItems.get(i);
                if (item == null) {
                    continue;
                }
                try {
                    icon.setImageBitmap(BitmapFactory.decodeFile(OperateConfig.baseDir +
                                                                 item.name));
                    icon.setTag(item);
                    icon.setOnClickListener(itemClickListener);
                    guideViews.add(icon);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        // A blank last page: swiping onto it is what makes the page listener finish the activity.
        footerView = new View(this);
        footerView.setLayoutParams(layoutParams);
        guideViews.add(footerView);
    }

    private View createPager() {
        pagerAdapter = new GuidePagerAdapter(this);
        PagerView pager = new PagerView(this);
        pager.setLayoutParams(layoutParams);
        pager.setAdapter(pagerAdapter, false);
        pager.setOnPageChangeListener(new OperateGuidePageListener(this));
        return pager;
    }

    /**
     * Back is ignored, so the guide can only be left by swiping past it or following a link.
     */
    @Override
    public void onBackPressed() {

        return;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The built-in guide is marked shown on destroy, so it counts as seen however the activity
        // ends.
        if (useOperateImages) {
            GuideState.getInstance().markGuideShown();
        }
    }

    /**
     * Turns the path into a full URL through NetParameters, opens it in the in-app web view, then
     * closes the guide.
     */
    void openOperateLink(String path) {

        String link = NetParameters.getOperateLinkUrl(path);
        CommWebViewActivity.openUrl(this, link);
        finish();
    }

    /**
     * Opens the link with a VIEW intent. finish runs only after startActivity returns, so if the
     * intent cannot be started the exception is logged and the guide stays open.
     */
    final void openLink(String path) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(path);
            intent.setData(uri);
            startActivity(intent);
            finish();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
