/*
 * Base for pages living inside a host Activity: PageFactory sets activity and calls init, and
 * subclasses override the no-op hooks and getContentView. Showing, hiding and isShowing all act on
 * the content view's visibility, so with the default null view they do nothing or report false.
 */
package com.baidu.shucheng91.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.shucheng.search.R;

public class BasePage {
    protected Activity activity;

    private Animation.AnimationListener listener = new PageAnimationListener(this);

    public BasePage() {
    }

    protected void init(Bundle args) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public boolean onKey(int keyCode, KeyEvent event) {
        return false;
    }

    public void onBackPressed() {
    }

    public View getContentView() {
        return null;
    }

    /**
     * Only a view not already VISIBLE is changed, and it is shown without animation.
     */
    public void show2() {
        View view = getContentView();
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onEnter() {
    }

    public final void hide() {
        hideAnimated(false);
    }

    /**
     * With reserveSpace, plays push_right_out with the shared listener instead of changing
     * visibility here; without it, sets GONE at once. Views already GONE are left alone.
     */
    public void hideAnimated(boolean reserveSpace) {
        View view = getContentView();
        if (view != null) {
            if (view.getVisibility() != View.GONE) {
                if (reserveSpace) {
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_right_out);
                    animation.setAnimationListener(listener);
                    view.startAnimation(animation);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    public void onExit() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    /**
     * INVISIBLE counts as not showing, as does a null view.
     */
    public final boolean isShowing() {
        View view = getContentView();
        if (view == null) {
            return false;
        } else {
            return view.getVisibility() == View.VISIBLE;
        }
    }

    public void onSaveState(Bundle outState) {
    }
}
