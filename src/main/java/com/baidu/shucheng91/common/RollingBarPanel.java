/*
 * Builds a bottom-anchored panel with a 0–99 rolling-speed seek bar and an exit button on first
 * use, adds it to the given container, and shows or hides it with 150 ms animations. Showing
 * always resyncs the bar with the stored rolling speed. RollingSeekListener saves speed changes,
 * shows the percent label and schedules PercentHideHandler to hide it again. ExitClickListener and
 * hidePanel dismiss the panel. A RollingPanelCallback hears about show, hide, tracking and
 * progress events. showPanelAndNotify acts only while the activity is alive and the call is on the
 * main thread.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.view.ViewUtils;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.skin.SkinManager;
import com.nd.android.pandareaderlib.util.Logger;

public class RollingBarPanel {

	final static int MSG_HIDE_PERCENT = 1635;

	private ViewGroup container;
	private SeekBar rollingBar;
	/**
	 * Theme mode last applied to the bar. Starting at -1 means the first refreshStyle call
	 * restyles, unless the theme mode itself is -1.
	 */
	private int lastRollingValue = -1;
	private Activity activity;
	/**
	 * Null until initViews inflates the panel, and it stays null if inflation fails.
	 */
	View panelView;
	TextView percentText;
	RollingPanelCallback callback;
	private Animation hideAnimation;
	private Animation showAnimation;
	/**
	 * Skin last applied, refreshed from SkinManager whenever SkinColorFilter reports a different
	 * skin.
	 */
	private String backgroundKey;

	private Handler handler = new PercentHideHandler(this);
	private View.OnClickListener exitListener = new ExitClickListener(this);

	private SeekBar.OnSeekBarChangeListener seekListener = new RollingSeekListener(this);
	private View operationPanel;

	private RollingBarPanel(Activity activity, ViewGroup container, TextView percent) {
		this.activity = activity;
		this.container = container;
		this.percentText = percent;
	}

	public static RollingBarPanel create(Activity activity, ViewGroup container, TextView tvPercent) {
		return new RollingBarPanel(activity, container, tvPercent);
	}

	/**
	 * Restyles only when the theme mode or the skin changed since the last call. The seek bar and
	 * the operation panel background, with 10 dp side padding, are then reapplied together.
	 */
	public void refreshStyle() {
		boolean changed = false;
		boolean skinChanged = false;
		if (lastRollingValue != ReadSettings.getInstance().getThemeMode()) {
			lastRollingValue = ReadSettings.getInstance().getThemeMode();
			changed = true;
		}

		if (SkinColorFilter.isDifferentSkin(backgroundKey)) {
			backgroundKey = SkinManager.getCurrentSkin();
			skinChanged = true;
		}

		if (changed || skinChanged) {
			ReadSettings.getInstance().getCurrentTheme();
			ThemeResources.applySeekBarTheme(rollingBar, true);
			SkinColorFilter.getInstance().applyToProgressAndSeekBar(rollingBar, false);

			if (container != null && operationPanel != null) {
				Drawable drawable = ThemeResources.getDrawable("text_buttom_bg", true);
				operationPanel.setBackgroundDrawable(drawable);
				int pad1 = AppUtils.dipToPx(10.0f);
				operationPanel.setPadding(pad1, 0, pad1, 0);

			}

		}
	}

	/**
	 * Reveals the panel through showPanelAndNotify and then notifies onPanelShown.
	 */
	public void showPanel(boolean forTouch) {
		showPanelAndNotify(true, forTouch);
	}

	/**
	 * Removing the pending message first restarts the countdown, so the label hides one second
	 * after the last progress change, not the first.
	 */
	final void scheduleHide() {
		if (handler.hasMessages(MSG_HIDE_PERCENT)) {
			handler.removeMessages(MSG_HIDE_PERCENT);
		}
		// hide percent text after 1 second
		handler.sendEmptyMessageDelayed(MSG_HIDE_PERCENT, 1000);
	}

	/**
	 * doGoto and forTouch are only forwarded to onPanelShown. An already visible panel is revealed
	 * again without animation, which still resyncs the bar progress.
	 */
	public void showPanelAndNotify(boolean doGoto, boolean forTouch) {
		if (canShowPanel()) {
			if (panelView == null) {
				initViews();
			}
			revealPanel();
			if (callback != null) {
				callback.onPanelShown(panelView, doGoto, forTouch);
			}
		}

	}

	/**
	 * Does nothing before the panel exists. Otherwise it dismisses the panel and forwards needJump
	 * to onPanelHidden, even if the panel was already hidden.
	 */
	public void hidePanel(boolean needJump) {
		if (panelView != null) {
			dismissPanel();
			if (callback != null) {
				callback.onPanelHidden(panelView, needJump);
			}
		}
	}

	/**
	 * Unlike showPanelAndNotify, this path neither checks canShowPanel nor notifies the callback,
	 * and it refreshes the style before the visibility test. Example: with the operation panel's
	 * top at screen y 1500, a touch at y 1200 dismisses the panel and one at y 1600 leaves it
	 * open.
	 */
	public void updateForTouch(PointF mark, boolean needJump) {
		if (panelView == null) {
			initViews();
		}

		refreshStyle();
		if (isVisible(panelView)) {
			int[] location = new int[2];
			operationPanel.getLocationOnScreen(location);
			// a touch above the operation panel (or no touch point) closes the panel
			if (mark == null || mark.y < location[1]) {
				dismissPanel();
			}
		} else {
			revealPanel();
		}
	}

	public void setCallback(RollingPanelCallback callback) {
		this.callback = callback;
	}

	private void initViews() {
		inflatePanel();
		if (panelView != null) {

			// Rolling mode 1 is rewritten to 3 whenever the panel views are built.
			if (ReadSettings.getInstance().getRollingMode() == 1) {
				ReadSettings.getInstance().setRollingMode(3);
			}
			// Looked up in the container, not in the inflated panel. updateForTouch uses its
			// screen top as the dismiss boundary, and refreshStyle restyles it.
			operationPanel = container.findViewById(R.id.panel_booster_opeat);
			rollingBar = (SeekBar) panelView.findViewById(R.id.bar_rolling);
			// A max of 99 gives positions 0 through 99, and updatePercentText shows 99 as 100%.
			rollingBar.setMax(99);
			rollingBar.setProgress(ReadSettings.getInstance().getRollingSpeed());

			rollingBar.setOnSeekBarChangeListener(seekListener);
			ViewUtils.attachSeekBarTouch(rollingBar, seekListener);

			View exitBtn = panelView.findViewById(R.id.btn_rolling_exit);
			exitBtn.setOnClickListener(exitListener);
		}

		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.hide_anim);
		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.show_anim);
		// Both animations are set to 150 ms, whatever their resource durations.
		hideAnimation.setDuration(150);
		showAnimation.setDuration(150);
	}

	/**
	 * Animates only on a change from hidden to visible. It always resets the bar to the stored
	 * rolling speed, so speed changes made elsewhere show up.
	 */
	private void revealPanel() {
		if (!isVisible(panelView)) {
			panelView.setVisibility(View.VISIBLE);
			panelView.startAnimation(showAnimation);
		}
		int progress = ReadSettings.getInstance().getRollingSpeed();

		if (rollingBar != null) {
			rollingBar.setProgress(progress);
		}
	}

	/**
	 * Package-visible so ExitClickListener can close the panel. GONE stops the panel taking layout
	 * space, and an already hidden panel is left alone.
	 */
	final void dismissPanel() {
		if (isVisible(panelView)) {
			panelView.setVisibility(View.GONE);
			panelView.startAnimation(hideAnimation);
		}
	}

	/**
	 * Values outside 0–100 are ignored, and 99, the bar maximum, is shown as 100%. Example:
	 * progress 50 shows 50% and 99 shows 100%.
	 */
	void updatePercentText(int percent) {
		if (percentText != null && percent >= 0 && percent <= 100) {
			if (percent == 99) {
				percent = 100;
			}
			percentText.setText(percent + "%");
		}
	}

	private boolean isVisible(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	final boolean canShowPanel() {
		return activity != null && !activity.isFinishing() && AppUtils.isMainThread();
	}

	/**
	 * Inflation errors are logged and leave panelView null. The panel is attached full width at
	 * the bottom only for FrameLayout or RelativeLayout containers; any other container gets no
	 * child.
	 */
	private void inflatePanel() {
		try {
			panelView = View.inflate(activity, R.layout.layout_rolling, null);
		} catch (Throwable t) {
			Logger.e(t);
		}

		if (panelView != null) {
			if (container instanceof FrameLayout) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.BOTTOM;
				container.addView(panelView, params);
			} else if (container instanceof RelativeLayout) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				container.addView(panelView, params);
			}
		}
	}

}
