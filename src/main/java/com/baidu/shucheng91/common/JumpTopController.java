/*
 * Shows and hides a group of views, given through setViews, with 100 ms animations, and can push
 * them down by the status bar height. create requires a non-null activity and the main thread, and
 * every later update is skipped unless the activity is alive and the call is on the main thread.
 * showViews with the status bar adds window flag 2048, then asks StatusBarHelper for the height.
 * JumpTopListener passes that height back into applyTopMargin, either at once or after the
 * helper's 100 ms delay. Hiding sets each view GONE, may animate it, and may clear the flag again.
 * A ViewVisibilityListener is told about each view shown or hidden.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;

public class JumpTopController {
    Activity activity;
    private Animation hideAnimation;
    private Handler handler = new ClearFlagHandler(this);
    private ViewVisibilityListener listener;
    private Animation showAnimation;
    private View[] views;

    public void setViews(View... views) {
        this.views = views;
    }

    /**
     * With withStatusBar false the views get a top margin of 0 straight away. With true the margin
     * arrives through the callback, so it can come later than this call.
     */
    public void showViews(boolean withStatusBar) {
        if (canUpdate()) {
            if (withStatusBar) {
                this.activity.getWindow().addFlags(2048);
                StatusBarHelper.requestHeight(this.activity, new JumpTopListener(this));
                return;
            }
            applyTopMargin(0);
        }
    }

    public void hideViews(boolean clearFlag, boolean needClear) {
        hideViewsAnimated(clearFlag, needClear, true);
    }

    /**
     * delay is passed on as the animation switch for hideViewsInternal, and the window flag is
     * cleared only after the views are hidden.
     */
    public void hideViewsAnimated(boolean animated, boolean clearFlag, boolean delay) {
        if (canUpdate()) {
            hideViewsInternal(delay);
            if (clearFlag) {
                this.activity.getWindow().clearFlags(2048);
            }
        }
    }

    public void setListener(ViewVisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * Shared guard: a null or finishing activity, or a call off the main thread, turns each view
     * update into a no-op.
     */
    private boolean canUpdate() {
        return this.activity != null && !this.activity.isFinishing() && AppUtils.isMainThread();
    }

    /**
     * The view must carry MarginLayoutParams or the cast throws. The field is changed in place,
     * and no new layout params object is set.
     */
    private void setViewTopMargin(View view, int margin) {
        if (view != null) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = margin;
        }
    }

    private JumpTopController(Activity activity) {
        this.activity = activity;
        loadAnimations();
    }

    void applyTopMargin(int jumpMarin) {
        if (canUpdate() && this.views != null) {
            for (View view : this.views) {
                if (view != null) {
                    // 0 is View.VISIBLE, so the show animation starts only for views that were not
                    // already visible. The margin and the listener still run for every non-null
                    // view.
                    if (view.getVisibility() != 0) {
                        view.setVisibility(0);
                        view.startAnimation(this.showAnimation);
                    }
                    setViewTopMargin(view, jumpMarin);
                    if (this.listener != null) {
                        this.listener.onViewShown(view);
                    }
                }
            }
        }
    }

    private void hideViewsInternal(boolean needAnim) {
        if (canUpdate() && this.views != null) {
            for (View view : this.views) {
                if (view != null) {
                    // 8 is View.GONE. The hide animation is also skipped when ReadSettings
                    // disables animations or none was loaded, yet the listener is told about every
                    // non-null view.
                    if (view.getVisibility() != 8) {
                        view.setVisibility(8);
                        if (needAnim && this.hideAnimation != null && !ReadSettings.getInstance().isAnimationDisabled()) {
                            view.startAnimation(this.hideAnimation);
                        }
                    }
                    if (this.listener != null) {
                        this.listener.onViewHidden(view);
                    }
                }
            }
        }
    }

    /**
     * Both animations are set to 100 ms, whatever duration their resource files give.
     */
    private void loadAnimations() {
        this.showAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.show_jump_top_anim);
        this.showAnimation.setDuration(100);
        this.hideAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.hide_jump_top_anim);
        this.hideAnimation.setDuration(100);
    }

    /**
     * Throws NullPointerException for a null activity and RuntimeException off the main thread;
     * only then does the constructor load the animations.
     */
    public static JumpTopController create(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity is null");
        } else if (AppUtils.isMainThread()) {
            return new JumpTopController(activity);
        } else {
            throw new RuntimeException("StateBarTrusteer need to running in main thread!");
        }
    }
}
