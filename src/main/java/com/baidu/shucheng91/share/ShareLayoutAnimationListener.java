package com.baidu.shucheng91.share;

import android.view.View;
import android.view.animation.Animation;

/**
 * Drops the finished slide from the share sheet, so a sheet hidden before sliding out is no longer
 * drawn.
 */
class ShareLayoutAnimationListener implements Animation.AnimationListener {
	final SharePanel panel;
	final View view;

	ShareLayoutAnimationListener(SharePanel panel, View view) {
		this.panel = panel;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Detaching the finished animation keeps a hidden sheet from still drawing its last frame.
		// A null view does nothing.
		if (view != null) {
			view.clearAnimation();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
