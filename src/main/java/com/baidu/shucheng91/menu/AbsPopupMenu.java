/*
 * Shows a popup in its own application window and acts as that window's callback, so key, touch
 * and accessibility events from the window come back through this object. show() attaches the
 * decor view to the WindowManager, lets the subclass start its entry effect in onPrepareShow(),
 * and blocks dismissal until a delayed runnable enables it again. dismiss() calls
 * onPrepareDismiss() and removes the view 250 ms later, and then the dismiss listener is told. The
 * showing flag, the decor view and dismissEnabled are shared with those delayed runnables, which
 * run on the handler's thread.
 */
package com.baidu.shucheng91.menu;

import android.content.Context;
import android.os.Handler;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.util.WindowFactory;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Concrete subclasses must supply onDismiss, onPrepareShow and onPrepareDismiss. The instance
 * registers itself as its own dismiss listener, so its onDismiss runs after each removal unless
 * another listener replaces it.
 */
public abstract class AbsPopupMenu implements KeyEvent.Callback, Window.Callback, PopupWindowHost, PopupDismissListener {

	/**
	 * Created in the constructor on the constructing thread, so every delayed show and dismiss
	 * step runs on that thread's Looper.
	 */
	private final Handler handler;
	private final Context themedContext;
	private final WindowManager windowManager;
	private final Window window;
	private View decorView;
	/**
	 * When set, it takes over touch dispatch completely and the window's own dispatch is skipped.
	 */
	private PopupTouchDelegate touchDelegate;
	private PopupDismissListener dismissListener;
	/**
	 * True only between a successful addView in show() and the end of removeWindowView().
	 */
	private boolean showing = false;
	/**
	 * Cleared while an entry or exit transition runs, so dismiss() calls in that span are ignored.
	 * It is package-visible so EnableDismissRunnable can set it back.
	 */
	boolean dismissEnabled = true;
	private final boolean animated;

	public AbsPopupMenu(Context context) {
		this(context, 0, false);
	}
	
	public AbsPopupMenu(Context context, boolean animated) {
		this(context, 0, animated);
	}

	public AbsPopupMenu(Context context, int themeId) {
		this(context, themeId, false);
	}
	
	public AbsPopupMenu(Context context, int themeId, boolean animated) {
		// Zero means no theme was given, so new AbsPopupMenu(ctx) ends up with Theme_PopupMenu.
		if (themeId == 0) {
			themeId = R.style.Theme_PopupMenu;
		}
		themedContext = new ContextThemeWrapper(context, themeId);
		this.animated = true;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The factory may return null, so the window settings below are applied only when it
		// returns a window.
		window = WindowFactory.create(themedContext);
		if (window != null) {
			// Registering this object as the callback is what sends the window's key, touch and
			// panel events to the overrides below.
			window.setCallback(this);
			window.setWindowManager(windowManager, null, null);
			window.setGravity(Gravity.CENTER);
			window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		}
		handler = new Handler();
		setOnDismissListener(this);
	}

	public final Context getContext() {
		return themedContext;
	}

	public final Window getWindow() {
		return window;
	}

	protected final View findWindowView(int id) {
		return window.findViewById(id);
	}

	protected final void setWindowContentView(int resId) {
		window.setContentView(resId);
	}

	public final void setOnDismissListener(PopupDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public final void setTouchDelegate(PopupTouchDelegate touchDelegate) {
		this.touchDelegate = touchDelegate;
	}
	
	public PopupTouchDelegate getTouchDelegate () {
		return touchDelegate;
	}

	public boolean isShowing() {
		return showing;
	}
	
	/**
	 * Does nothing if already showing, so a second call cannot add the same decor view twice.
	 */
	public void show() {
		if (!showing) {
			decorView = window.getDecorView();
			WindowManager.LayoutParams windowParams = window.getAttributes();
			// If the forward-navigation soft-input flag is missing, a copy of the attributes gets
			// that flag and MATCH_PARENT for both sizes. If the flag is already set, the window's
			// attributes are used unchanged, size included.
			if ((windowParams.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0) {
				windowParams = new WindowManager.LayoutParams();
				windowParams.copyFrom(window.getAttributes());
				windowParams.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
				windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			}
			try {
				windowManager.addView(decorView, windowParams);
				showing = true;
				finishShow();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public void dismiss() {
		// Ignored while a transition holds dismissEnabled false, for example a back press right
		// after show().
		if (dismissEnabled && isShowing()) {
			startDismiss();
		}
	}

	/**
	 * Package-visible so DismissRunnable can call it. The null check turns a second call into a
	 * no-op. The listener is called before showing is cleared, so isShowing() still returns true
	 * inside onDismiss.
	 */
	void removeWindowView() {
		if (null != decorView) {
			try {
				windowManager.removeView(decorView);
			} catch (Exception e) {
				Logger.logException(e);
			}
			decorView = null;
			window.closeAllPanels();
			if (dismissListener != null) {
				dismissListener.onDismiss(this);
			}
			showing = false;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The window's views get each key first. Only unhandled keys fall back to the onKey
		// methods here, with the decor view's dispatcher state so key tracking works, or with null
		// once the view is gone.
		if (window.superDispatchKeyEvent(event)) {
			return true;
		}
		return event.dispatch(this, decorView != null ? decorView.getKeyDispatcherState() : null, this);
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchDelegate != null) {
			return touchDelegate.dispatchTouchEvent(event);
		} else {
			return window.superDispatchTouchEvent(event);
		}
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return window.superDispatchTrackballEvent(event);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		event.setClassName(getClass().getName());
		event.setPackageName(getContext().getPackageName());
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Reports the popup as full-screen only when both dimensions are MATCH_PARENT.
		event.setFullScreen(params.width == WindowManager.LayoutParams.MATCH_PARENT
						&& params.height == WindowManager.LayoutParams.MATCH_PARENT);
		return false;
	}

	@Override
	public View onCreatePanelView(int featureId) {
		return null;
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return false;
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return false;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return false;
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
		// Sends attribute changes to the WindowManager only while the decor view is attached.
		if (decorView != null) {
			windowManager.updateViewLayout(decorView, attrs);
		}
	}

	@Override
	public void onContentChanged() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onAttachedToWindow() {
	}

	@Override
	public void onDetachedFromWindow() {
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public boolean onSearchRequested(android.view.SearchEvent searchEvent) {
		// The newer overload forwards to the older one, so one override covers both.
		return onSearchRequested();
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return null;
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
		// Same forwarding as above: the typed overload defers to the single-argument one.
		return onWindowStartingActionMode(callback);
	}
	
	@Override
	public void onActionModeStarted(ActionMode mode) {
	}
	
	@Override
	public void onActionModeFinished(ActionMode mode) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Tracking the back key-down is what makes event.isTracking() true in onKeyUp.
			event.startTracking();
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Closes only on a tracked, uncanceled key-up, so a key-up with no tracked key-down is
		// ignored.
		if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking()
				&& !event.isCanceled()) {
			onBackPressed();
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	public void onBackPressed() {
		dismiss();
	}
	
	/**
	 * Skips onPrepareDismiss and the dismissEnabled check, and removes the view after 50 ms.
	 */
	public void hideMenuWithoutAnimation() {
		postDelayed(new DismissRunnable(this), 50);
	}

	/**
	 * Dismissal stays blocked for 400 ms when animated is true and 200 ms otherwise, which covers
	 * the entry effect started in onPrepareShow().
	 */
	private void finishShow() {
		dismissEnabled = false;
		onPrepareShow();
		postDelayed(new EnableDismissRunnable(this), animated ? 400 : 200);
	}

	/**
	 * The 250 ms delay before removal leaves time for the exit effect started in
	 * onPrepareDismiss(). dismissEnabled stays false until the next show() enables it again.
	 */
	private void startDismiss() {
		dismissEnabled = false;
		onPrepareDismiss();
		postDelayed(new DismissRunnable(this), 250);
	}

	protected abstract void onPrepareShow();

	protected abstract void onPrepareDismiss();

	/**
	 * Runnables posted here run on the thread that constructed the menu.
	 */
	public final void postDelayed(Runnable runnable, long delayMillis) {
		handler.postDelayed(runnable, delayMillis);
	}

	protected final Animation createSlideInFromTopAnimation() {
		// RELATIVE_TO_SELF with -1f starts the view one full height of its own above its place and
		// ends it at 0. fillAfter false returns the view to its layout position when the 200 ms
		// run ends.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
		animation.setInterpolator(createInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(false);
		return animation;
	}

	protected final Animation createSlideOutToTopAnimation() {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
		animation.setInterpolator(createInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(false);
		return animation;
	}

	protected final Animation createSlideInFromBottomAnimation() {
		// Mirrors the top variants: 1f places the view one height of its own below its place.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
		animation.setInterpolator(createInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(false);
		return animation;
	}

	protected final Animation createSlideOutToBottomAnimation() {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
		animation.setInterpolator(createInterpolator());
		animation.setDuration(200);
		animation.setFillAfter(false);
		return animation;
	}
	
	protected final Interpolator createInterpolator() {
		return new AccelerateDecelerateInterpolator();
	}

}
