/*
 * Mirrors AccountManager updates onto HomeFragment's header. A new avatar replaces the head image,
 * and the sign-hint flag shows or hides the update dot. HomeFragment creates and registers one
 * instance per view it builds.
 */
package com.baidu.shucheng.ui.main;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.shucheng.ui.account.AccountViewCallbackStub;

class HomeAccountListener extends AccountViewCallbackStub {

    final HomeFragment homeFragment;
    HomeAccountListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void setAvatar(Drawable drawable) {
        // headImage is null until HomeFragment.onCreateView runs, and a null drawable leaves the
        // current image in place.
        if (homeFragment.headImage != null && drawable != null) {
            homeFragment.headImage.setImageDrawable(drawable);
        }
    }

    @Override
    public void showSignHint(boolean need) {
        if (homeFragment.updatePoint != null) {
            if (need) {
                homeFragment.updatePoint.setVisibility(View.VISIBLE);
            } else {
                homeFragment.updatePoint.setVisibility(View.GONE);
            }
        }
    }
}
