/*
 * Activity base that lets the user swipe the screen away to the right. During onCreate it lifts
 * the window content out of the decor view, wraps it in a SlidingFrameLayout and puts that layout
 * back, so the whole screen slides as one piece. The layout reports back through SlidingListener:
 * onSlide dims the window, onOpened whitens it and onClosed finishes without a transition.
 * finish() starts a slide instead of closing at once. The setters must run before onCreate to
 * shape the layout, and onResume hides the soft keyboard, retrying through HideKeyboardTask.
 */
package com.baidu.shucheng.ui.frame;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.view.sliding.SlidingFrameLayout;
import com.baidu.shucheng91.view.sliding.SlidingListener;

public class SlidingBackActivity extends BaseActivity implements SlidingListener {
    /**
     * Null until initFragmentManager builds it; finish, findViewById, hideKeyboard and
     * SlidingCloseTask all check for that.
     */
    SlidingFrameLayout slidingLayout;
    /**
     * Copied into the layout in initFragmentManager; handleScreenState and setSlidingEnabled also
     * push later changes to a layout that already exists.
     */
    private boolean nextSlidingActionEnabled = true;
    private boolean slidingEnabled = true;
    /**
     * animateEnter picks the onCreate path and transition and is passed to setAutoOpenDisabled.
     * animateFinish, read in finish(), makes the activity close at once instead of sliding; only
     * setAnimateEnabled sets the two flags, and it sets them together.
     */
    private boolean animateEnter = true;
    private boolean animateFinish;
    private boolean behindViewEnabled = false;
    /**
     * Attempts left for hideKeyboard; onResume resets it to 4.
     */
    private int hideRetries;

    @Override
    public void onOpened() {
        try {
            // Replaces the translucent dim from onSlide with opaque white once the layout reports
            // it is open.
            getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClosed() {
        // Calls BaseActivity's finish directly, because going through this class's finish() would
        // start another slide.
        super.finish();
        // The content has already slid away, so no exit animation is played.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSlide(float percent) {
        try {
            // Alpha falls linearly from 85 to 0: percent 0 gives 85, 0.5 gives 42 and 1 gives 0,
            // so the black shade fades as the content moves out.
            int color = (int) (85 * (1 - percent));
            getWindow().getDecorView().setBackgroundColor(
                    Color.argb(color, 0, 0, 0));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Closes immediately when animateFinish is set or no layout was built. Otherwise
        // SlidingCloseTask slides the content off by its full width on the UI thread.
        if (animateFinish || slidingLayout == null) {
            super.finish();
        } else {
            runOnUiThread(new SlidingCloseTask(this));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return dispatchTouchSuper(event);
    }

    private void initFragmentManager() {
        Window window = getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();

        // Clearing both backgrounds leaves the area the content uncovers see-through, so the dim
        // from onSlide or a behind view can show.
        window.setBackgroundDrawable(new ColorDrawable(0));
        decorView.setBackgroundDrawable(null);

        // Reads the theme's windowBackground resource id, which is 0 when the theme sets none.
        TypedArray array = getTheme().obtainStyledAttributes(
                new int[] { android.R.attr.windowBackground });
        int back = array.getResourceId(0, 0);
        array.recycle();

        ViewGroup screenContainer = (ViewGroup) decorView.getChildAt(0);
        // The content carries the theme background itself so it keeps its look while it slides; an
        // id of 0 clears its background.
        screenContainer.setBackgroundResource(back);

        // A view can have only one parent, so the container must leave the decor view before the
        // sliding layout can adopt it.
        decorView.removeView(screenContainer);

        // Inflated without a parent because it is added to the decor view by hand below.
        slidingLayout = (SlidingFrameLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_sliding_back, null);

        slidingLayout.setContentView(screenContainer);

        decorView.addView(slidingLayout);
        slidingLayout.setShadowDrawable(R.drawable.shadow_left);
        slidingLayout.setShadowWidthRes(R.dimen.shadow_width);
        slidingLayout.setSlidingListener(this);
        slidingLayout.setFadeDegree(0.33f);
        slidingLayout.setSlidingEnable(slidingEnabled);
        slidingLayout.setNextSlidingActionEnable(nextSlidingActionEnabled);
        slidingLayout.setAutoOpenDisabled(animateEnter);

        // When enabled, the stack's current top activity, if it is another activity, is shown
        // beneath this screen while it slides.
        if (behindViewEnabled) {
            ActivityStack activityStack = ActivityStack.getInstance();
            BaseActivity backActivity = activityStack.getTopActivity();
            if (backActivity != null && backActivity != this) {
                View behindView = backActivity.getWindow().getDecorView()
                        .getRootView();
                slidingLayout.setBehindView(behindView);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate or initActivity, so the wrapping is already in place for the
        // rest of creation.
        initFragmentManager();

        // With the entry animation on, the normal creation path runs with a slide-in from the
        // right. Otherwise BaseActivity.initActivity runs and no transition is shown.
        if (animateEnter) {
            super.onCreate(savedInstanceState);
            overridePendingTransition(R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left_a);
        } else {
            initActivity(savedInstanceState);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Stores the value and also updates a live layout, so a layout built later still receives it;
     * setSlidingEnabled works the same way.
     */
    public void handleScreenState(boolean isScrollState) {
        if (slidingLayout != null) {
            slidingLayout.setNextSlidingActionEnable(isScrollState);
        }
        this.nextSlidingActionEnabled = isScrollState;
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        if (slidingLayout != null) {
            slidingLayout.setSlidingEnable(slidingEnabled);
        }
        this.slidingEnabled = slidingEnabled;
    }

    /**
     * The entry part only takes effect if this is called before onCreate; the finish part is read
     * each time finish() runs.
     */
    public void setAnimateEnabled(boolean enabled) {
        this.animateEnter = enabled;
        this.animateFinish = enabled;
    }

    /**
     * Read only in initFragmentManager, so it must be set before onCreate.
     */
    public void setBehindViewEnabled(boolean behindViewEnabled) {
        this.behindViewEnabled = behindViewEnabled;
    }

    @Override
    public View findViewById(int id) {
        View result = super.findViewById(id);
        // When the normal lookup finds nothing, the search falls back to the sliding layout.
        return result == null && slidingLayout != null ? slidingLayout.findViewById(id) : result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Allows four attempts. hideKeyboard decrements first, so the attempts see 3, 2, 1 and 0,
        // about 100 ms apart when reposted, and a fifth run that sees -1 does nothing.
        hideRetries = 4;
        hideKeyboard(manager);
    }

    // Retried from HideKeyboardTask until the sliding layout owns the served window token.
    void hideKeyboard(InputMethodManager manager) {
        hideRetries--;
        if (hideRetries > -1) {
            final IBinder token = getServedWindowToken(manager);
            // Without a served token or a layout, it falls back to AppUtils.hideSoftInput at once,
            // with no retry.
            if (token != null && slidingLayout != null) {
                // Hides only when the served view lives in the sliding layout's window; otherwise
                // the check is posted again after 100 ms.
                if (token == slidingLayout.getWindowToken()) {
                    manager.hideSoftInputFromWindow(token, 0);
                } else {
                    Runnable hideTask = new HideKeyboardTask(this, manager);
                    slidingLayout.postDelayed(hideTask, 100);
                }
            } else {
                AppUtils.hideSoftInput(this);
            }
        }
    }

    /**
     * The window token of the view the input method serves now, or null where the system does not
     * let it be read.
     */
    private static IBinder getServedWindowToken(InputMethodManager manager) {
        try {
            // mServedView is read by reflection. Any failure, such as a missing field, denied
            // access or a bad cast, reaches the catch and yields null, which sends hideKeyboard to
            // its fallback.
            java.lang.reflect.Field field = InputMethodManager.class.getDeclaredField("mServedView");
            field.setAccessible(true);
            View served = (View) field.get(manager);
            return served != null ? served.getWindowToken() : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
